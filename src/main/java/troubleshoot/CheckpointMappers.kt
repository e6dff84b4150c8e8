package troubleshoot

import com.zoho.fenritra.entities.CheckpointStatus
import fenritra.diagnose.Checkpoint
import fenritra.diagnose.NotificationDiagnoseItem
import fenritra.diagnose.NotificationDiagnoseStatus

/**
 * Wraps this `Checkpoint` in a [NotificationDiagnoseItem].  
 * Initial status of each `Checkpoint` will be set to [CheckpointStatus.NotCompleted].
 */
internal fun Checkpoint.initialCheckpoint() = NotificationDiagnoseItem(
        item = this,
        status = NotificationDiagnoseStatus(checkpointStatus = CheckpointStatus.NotCompleted)
)

/**
 * @see initialCheckpoint
 */
internal fun List<Checkpoint>.toInitialCheckpoints() = map(Checkpoint::initialCheckpoint)
