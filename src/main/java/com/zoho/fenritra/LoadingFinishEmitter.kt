/*
 * Reports loading progress for one checkpoint. Each call marks that checkpoint as Loading in the
 * view model with the given progress, which is passed on unchecked.
 */
package com.zoho.fenritra

import com.zoho.fenritra.entities.CheckpointStatus
import checkpoint.ui.NotificationTroubleshootViewModel
import fenritra.diagnose.Checkpoint
import fenritra.diagnose.NotificationDiagnoseStatus

internal class LoadingFinishEmitter(
    private val viewModel: NotificationTroubleshootViewModel,
    private val checkpoint: Checkpoint
) : suspend (Int) -> Unit {
    override suspend fun invoke(progress: Int) {
        // The checkpoint is named directly here, unlike the index-based update used when a failure
        // is reset.
        viewModel.updateItemStatus(
            NotificationDiagnoseStatus(CheckpointStatus.Loading,
                progress = progress),
            checkpoint = checkpoint
        )
    }
}
