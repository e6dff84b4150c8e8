package app.troubleshoot

import com.zoho.fenritra.entities.CheckpointStatus

/**
 * Hooks a checkpoint uses to run its check and publish results; the report methods default to
 * doing nothing.
 */
interface TroubleshootListener {
    /**
     * Every checkpoint's status by key, after a run: checkRunning is true for the first report of a
     * run and false for later ones.
     */
    fun reportCustomStatus(checkpoints: Map<String, CheckpointStatus>, checkRunning: Boolean) {
    }

    /** The in-app notification checkpoint's action was chosen while it showed checkPointStatus. */
    fun reportStatus(checkPointStatus: CheckpointStatus) {
    }

    /** Runs the in-app notification check, reporting its progress (0 to 100). */
    suspend fun runCheckAsync(onCheckProgress: suspend (Int) -> Unit): CheckpointStatus

    /** The test notification's result. */
    fun updateStatus(value: CheckpointStatus) {
    }
}
