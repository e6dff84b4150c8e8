/*
 * Opens the settings screen for a checkpoint when the user acts on it. The action comes with the
 * checkpoint and its current status, and the view model's checkpoint details go to
 * CheckpointIntents along with them.
 */
package com.zoho.fenritra

import com.zoho.fenritra.entities.CheckpointStatus
import app.troubleshoot.CheckpointIntents
import checkpoint.ui.NotificationTroubleshootViewModel
import fenritra.diagnose.Checkpoint

internal class CheckpointActionHandler(
    private val notificationTroubleshoot: NotificationTroubleshoot,
    private val viewModel: NotificationTroubleshootViewModel
) : (Checkpoint, CheckpointStatus) -> Unit {
    override fun invoke(item: Checkpoint, status: CheckpointStatus) {
        CheckpointIntents.openCheckpointSettings(
            notificationTroubleshoot.context,
            item,
            status,
            viewModel.checkpointDetails,
            StatusUpdateCallback(item, viewModel)::invoke
        )
    }
}
