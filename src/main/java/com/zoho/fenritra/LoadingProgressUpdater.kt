/*
 * Holds a view model and checkpoint fixed at construction, so each emitProgress call becomes a
 * Loading status update for that checkpoint.
 */
package com.zoho.fenritra

import com.zoho.fenritra.entities.CheckpointStatus
import checkpoint.ui.NotificationTroubleshootViewModel
import fenritra.diagnose.Checkpoint
import fenritra.diagnose.NotificationDiagnoseStatus

internal class LoadingProgressUpdater(
    private val viewModel: NotificationTroubleshootViewModel,
    private val checkpoint: Checkpoint
) {
    /**
     * The progress value goes through without a range check, and the call suspends while
     * updateItemStatus runs.
     */
    suspend fun emitProgress(progress: Int) {
        viewModel.updateItemStatus(
            NotificationDiagnoseStatus(CheckpointStatus.Loading, progress = progress),
            checkpoint = checkpoint
        )
    }
}
