/*
 * Turns a bare progress number into a Loading status for one checkpoint and hands it to the
 * troubleshoot view model.
 */
package com.zoho.fenritra

import com.zoho.fenritra.entities.CheckpointStatus
import checkpoint.ui.NotificationTroubleshootViewModel
import fenritra.diagnose.Checkpoint
import fenritra.diagnose.NotificationDiagnoseStatus

internal class LoadingStatusPublisher(
    private val viewModel: NotificationTroubleshootViewModel,
    private val checkpoint: Checkpoint
) {
    /**
     * Every call builds a new status object, and the progress value reaches the view model
     * unchanged.
     */
    suspend fun emitProgress(progress: Int) {
        viewModel.updateItemStatus(
            NotificationDiagnoseStatus(CheckpointStatus.Loading, progress = progress),
            checkpoint = checkpoint
        )
    }
}
