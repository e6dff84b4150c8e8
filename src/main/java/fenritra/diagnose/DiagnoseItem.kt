/*
 * Pairs a checkpoint and its status with a display title and integer icon.
 */
package fenritra.diagnose

data class DiagnoseItem(
    val title: String,
    val icon: Int,
    val item: Checkpoint,
    val status: NotificationDiagnoseStatus
)
