/*
 * Sends in-progress updates for a single fixed checkpoint to the troubleshoot view model, pairing
 * every progress number with the Loading status.
 */
package com.zoho.fenritra

import com.zoho.fenritra.entities.CheckpointStatus
import checkpoint.ui.NotificationTroubleshootViewModel
import fenritra.diagnose.Checkpoint
import fenritra.diagnose.NotificationDiagnoseStatus

internal class LoadingProgressPublisher(
    private val viewModel: NotificationTroubleshootViewModel,
    private val checkpoint: Checkpoint
) {
    /**
     * Any integer is forwarded unchanged, so callers choose the scale and keep values in range.
     */
    suspend fun emitProgress(progress: Int) {
        viewModel.updateItemStatus(
            NotificationDiagnoseStatus(CheckpointStatus.Loading, progress = progress),
            checkpoint = checkpoint
        )
    }
}
