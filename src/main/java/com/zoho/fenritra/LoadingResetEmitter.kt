/*
 * Reports loading progress for one checkpoint. Each call sets that checkpoint's status to Loading
 * with the given progress value, without range checks.
 */
package com.zoho.fenritra

import com.zoho.fenritra.entities.CheckpointStatus
import checkpoint.ui.NotificationTroubleshootViewModel
import fenritra.diagnose.Checkpoint
import fenritra.diagnose.NotificationDiagnoseStatus

internal class LoadingResetEmitter(
    private val viewModel: NotificationTroubleshootViewModel,
    private val checkpoint: Checkpoint
) : suspend (Int) -> Unit {
    override suspend fun invoke(progress: Int) {
        // The target is chosen by the checkpoint itself, not by a position in the list.
        viewModel.updateItemStatus(
            NotificationDiagnoseStatus(CheckpointStatus.Loading,
                progress = progress),
            checkpoint = checkpoint
        )
    }
}
