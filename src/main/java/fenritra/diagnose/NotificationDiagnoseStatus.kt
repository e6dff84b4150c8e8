/*
 * Wraps a CheckpointStatus with an optional description and progress, both null unless given.
 */
package fenritra.diagnose

import com.zoho.fenritra.entities.CheckpointStatus

data class NotificationDiagnoseStatus(
    val checkpointStatus: CheckpointStatus,
    val description: String? = null,
    val progress: Int? = null
)
