/*
 * Pairs a checkpoint with a plain CheckpointStatus, carrying no description or progress.
 */
package fenritra.diagnose

import com.zoho.fenritra.entities.CheckpointStatus

data class NotificationCheckDialogItem(
    val item: Checkpoint,
    val status: CheckpointStatus
)
