/*
 * Reports loading progress for one fixed checkpoint to the troubleshoot view model, rejecting
 * values outside a percentage range before anything is sent.
 */
package com.zoho.fenritra

import com.zoho.fenritra.entities.CheckpointStatus
import checkpoint.ui.NotificationTroubleshootViewModel
import fenritra.diagnose.Checkpoint
import fenritra.diagnose.NotificationDiagnoseStatus

internal class ValidatedLoadingProgressPublisher(
    private val viewModel: NotificationTroubleshootViewModel,
    private val checkpoint: Checkpoint
) {
    suspend fun emitProgress(progress: Int) {
        // Both bounds are inclusive, so 0 and 100 pass, while 101 or -1 throws
        // IllegalArgumentException and skips the update.
        require(progress in 0..100) {
            "progress must be between 0 and 100, but was $progress"
        }
        viewModel.updateItemStatus(
            NotificationDiagnoseStatus(CheckpointStatus.Loading, progress = progress),
            checkpoint = checkpoint
        )
    }
}
