/*
 * Forwards a progress value for one checkpoint. Each call writes a Loading status carrying that
 * progress into the view model, and out-of-range values are not rejected.
 */
package com.zoho.fenritra

import com.zoho.fenritra.entities.CheckpointStatus
import checkpoint.ui.NotificationTroubleshootViewModel
import fenritra.diagnose.Checkpoint
import fenritra.diagnose.NotificationDiagnoseStatus

internal class LoadingRetryEmitter(
    private val viewModel: NotificationTroubleshootViewModel,
    private val checkpoint: Checkpoint
) : suspend (Int) -> Unit {
    override suspend fun invoke(progress: Int) {
        // The update is addressed by checkpoint rather than by list index.
        viewModel.updateItemStatus(
            NotificationDiagnoseStatus(CheckpointStatus.Loading,
                progress = progress),
            checkpoint = checkpoint
        )
    }
}
