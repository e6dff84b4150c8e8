/*
 * Binds one checkpoint to the troubleshoot view model so callers report loading progress by number
 * alone, each call sending a Loading status for that checkpoint.
 */
package com.zoho.fenritra

import com.zoho.fenritra.entities.CheckpointStatus
import checkpoint.ui.NotificationTroubleshootViewModel
import fenritra.diagnose.Checkpoint
import fenritra.diagnose.NotificationDiagnoseStatus

internal class LoadingIndicatorPublisher(
    private val viewModel: NotificationTroubleshootViewModel,
    private val checkpoint: Checkpoint
) {
    /**
     * Progress is passed through as given, with no range check, and the call suspends while
     * updateItemStatus runs.
     */
    suspend fun emitProgress(progress: Int) {
        viewModel.updateItemStatus(
            NotificationDiagnoseStatus(CheckpointStatus.Loading, progress = progress),
            checkpoint = checkpoint
        )
    }
}
