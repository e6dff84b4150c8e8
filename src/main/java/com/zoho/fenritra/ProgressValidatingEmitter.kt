/*
 * Reports loading progress for one checkpoint, but accepts only progress values from 0 through
 * 100.
 */
package com.zoho.fenritra

import com.zoho.fenritra.entities.CheckpointStatus
import checkpoint.ui.NotificationTroubleshootViewModel
import fenritra.diagnose.Checkpoint
import fenritra.diagnose.NotificationDiagnoseStatus

internal class ProgressValidatingEmitter(
    private val viewModel: NotificationTroubleshootViewModel,
    private val checkpoint: Checkpoint
) : suspend (Int) -> Unit {
    override suspend fun invoke(progress: Int) {
        // A value such as -1 or 101 throws IllegalArgumentException before any status is written.
        require(progress in 0..100) { "progress must be between 0 and 100, but was $progress" }
        viewModel.updateItemStatus(
            NotificationDiagnoseStatus(CheckpointStatus.Loading,
                progress = progress),
            checkpoint = checkpoint
        )
    }
}
