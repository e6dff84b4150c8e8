/*
 * Pairs a checkpoint with its full status, including the optional description and progress.
 */
package fenritra.diagnose

data class NotificationDiagnoseItem(
    val item: Checkpoint,
    val status: NotificationDiagnoseStatus
)
