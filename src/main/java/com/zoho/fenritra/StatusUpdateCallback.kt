/*
 * Handles the status returned for a checkpoint. Only in-app notification and custom checkpoints
 * react; any other checkpoint type does nothing.
 */
package com.zoho.fenritra

import com.zoho.fenritra.entities.CheckpointStatus
import app.troubleshoot.AppStateObserver
import checkpoint.ui.NotificationTroubleshootViewModel
import fenritra.diagnose.Checkpoint

internal class StatusUpdateCallback(
    private val item: Checkpoint,
    private val viewModel: NotificationTroubleshootViewModel
) : (CheckpointStatus) -> Unit {
    override fun invoke(checkPointStatus: CheckpointStatus) {
        if (item is Checkpoint.InAppNotification) {
            // For an in-app notification, the status goes to the status listener if one is set,
            // and the app state is flagged for a recheck.
            viewModel.statusListener?.reportStatus(checkPointStatus = checkPointStatus)
            AppStateObserver.setNeedsRecheck(true)
        }else if (item is Checkpoint.CustomCheckpoint){
            // For a custom checkpoint, a pending intent is recorded and the status value itself is
            // not used.
            AppStateObserver.setHasPendingIntent(true)
        }
    }
}
