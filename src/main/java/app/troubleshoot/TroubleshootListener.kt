package app.troubleshoot

import com.zoho.fenritra.entities.CheckpointStatus
import kotlinx.coroutines.CoroutineScope

/**
 * Hooks a checkpoint uses to run its check and publish results; both report methods default to
 * doing nothing.
 */
interface TroubleshootListener {
    fun reportCustomStatus(status: Map<String, Any>, isDetailedStatus: Boolean) {
    }

    fun reportStatus(status: CheckpointStatus) {
    }

    suspend fun <T> runCheckAsync(block: suspend CoroutineScope.() -> T): T

    /**
     * The default returns Success without invoking block; override it for the check to actually
     * run.
     */
    suspend fun runCheck(block: suspend CoroutineScope.() -> CheckpointStatus): CheckpointStatus {
        return CheckpointStatus.Success
    }

    fun updateStatus(value: CheckpointStatus)
}
