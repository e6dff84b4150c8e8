/*
 * Updates one checkpoint's progress. Each call stores a Loading status with the given progress in
 * the view model, with no bounds check on the value.
 */
package com.zoho.fenritra

import com.zoho.fenritra.entities.CheckpointStatus
import checkpoint.ui.NotificationTroubleshootViewModel
import fenritra.diagnose.Checkpoint
import fenritra.diagnose.NotificationDiagnoseStatus

internal class LoadingStepEmitter(
    private val viewModel: NotificationTroubleshootViewModel,
    private val checkpoint: Checkpoint
) : suspend (Int) -> Unit {
    override suspend fun invoke(progress: Int) {
        // The item is located by its checkpoint, not by its index in the list.
        viewModel.updateItemStatus(
            NotificationDiagnoseStatus(CheckpointStatus.Loading,
                progress = progress),
            checkpoint = checkpoint
        )
    }
}
