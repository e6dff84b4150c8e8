/*
 * Holds the notification troubleshooting screen's state: a Compose snapshot list of checkpoint
 * results kept parallel to initialItems, a two-entry dialog status list, and maps of animation
 * state and per-checkpoint details. Results arrive through postResult or updateItemStatus, which
 * replace list entries by index. reset rebuilds the results from initialItems and clears the
 * shared AppStateObserver flags. publishCheckpointStatuses forwards the current statuses to the
 * listener.
 */
package checkpoint.ui

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel

import app.troubleshoot.AppStateObserver
import app.troubleshoot.CheckpointItem
import app.troubleshoot.TroubleshootListener

import com.zoho.fenritra.entities.CheckpointStatus
import com.zoho.fenritra.ui.components.LoadingAnimationStatus

import kotlinx.coroutines.Job

import fenritra.diagnose.Checkpoint
import fenritra.diagnose.NotificationCheckDialogItem
import fenritra.diagnose.NotificationDiagnoseItem
import fenritra.diagnose.NotificationDiagnoseStatus

import troubleshoot.toInitialCheckpoints

internal class NotificationTroubleshootViewModel : ViewModel() {
    var loading: Boolean = false
    var completed: Boolean = false
    var lastResult: Boolean? = null
    var updateJob: Job? = null
    var statusListener: TroubleshootListener? = null
    /**
     * Becomes true on the first publishCheckpointStatuses call after reset, and goes back to false
     * only in reset.
     */
    var checkRunning: Boolean = false

    val checkpointItems = mutableStateListOf<NotificationDiagnoseItem>()
    val initialItems = mutableStateListOf<Checkpoint>()
    var statusSummary: NotSuccessValue = NotSuccessValue()
    val icons = CheckpointsIcons()
    var checkpointDetails: MutableMap<String, CheckpointItem> = mutableMapOf()
        private set
    val animationStatuses = mutableMapOf<String, LoadingAnimationStatus>()
    private val animationProgress = mutableMapOf<String, Float>()
    val selectionMap = mutableMapOf<String, Int?>()
    val pendingIndex = mutableStateOf(-1)
    /**
     * Starts with system notifications loading and the test notification not yet run;
     * updateDialogItemStatus only replaces these existing entries.
     */
    val dialogItemStatuses = mutableStateListOf(
        NotificationCheckDialogItem(
            item = Checkpoint.SystemNotifications,
            status = CheckpointStatus.Loading
        ),
        NotificationCheckDialogItem(
            item = Checkpoint.TestNotification,
            status = CheckpointStatus.NotCompleted
        ),
    )
    val resolvedItems = mutableMapOf<Checkpoint, Boolean>()
    /**
     * Resets all animation statuses to NOT_STARTED and their progress to zero
     */
    private fun resetLoadingAnimations() {
        // Only keys already present in animationStatuses are touched. Overwriting the values of
        // existing keys does not change the map's structure, so it is allowed inside forEach.
        animationStatuses.forEach { (checkpoint, _) ->
            animationStatuses[checkpoint] = LoadingAnimationStatus.NOT_STARTED
            animationProgress[checkpoint] = 0f
        }
    }

    fun publishCheckpointStatuses() {
        // The first call after reset reports checkRunning as true and sets the flag; each later
        // call reports false with the same key-to-status map.
        if (!checkRunning) {
            statusListener?.reportCustomStatus(
                checkpoints = checkpointItems.associate { it.item.key to it.status.checkpointStatus },
                checkRunning = true
            )
            checkRunning = true
            return
        }
        statusListener?.reportCustomStatus(
            checkpoints = checkpointItems.associate { it.item.key to it.status.checkpointStatus },
            checkRunning = false
        )
    }

    /**
     * Resets all notification checks to their initial state
     */
    fun reset() {
        AppStateObserver.setCheckRunning(false)
        AppStateObserver.setCheckCompleted(false)
        checkRunning = false

        // Reset all states
        if (initialItems.isNotEmpty()) {
            resetLoadingAnimations()

            checkpointItems.clear()

            // Reset checkpoints by recreating them with initial state
            checkpointItems.addAll(initialItems.toInitialCheckpoints())

            // Reset overall state
            completed = false
        }
    }

    // Function to update status for a specific checkpoint
    fun updateItemStatus(
        status: NotificationDiagnoseStatus,
        idx: Int? = null,
        checkpoint: Checkpoint? = null
    ) {
        // An explicit idx takes priority; otherwise the checkpoint's position in initialItems is
        // used, so the two lists must line up. For example, initialItems [A, B, C] with checkpoint
        // B gives index 1. indexOf returns -1 for a null or unknown checkpoint, and then nothing
        // changes.
        val index = idx ?: initialItems.indexOf(checkpoint)
        if (index >= 0 && index < checkpointItems.size) {
            // Setting a new copy at the index is a list write, which the snapshot list reports to
            // its Compose readers.
            checkpointItems[index] = checkpointItems[index].copy(status = status)
        }
    }

    fun updateDialogItemStatus(
        status: CheckpointStatus,
        notificationCheckDialogItem: Checkpoint
    ) {
        // indexOfFirst returns -1 when the checkpoint has no dialog entry, so such updates are
        // ignored.
        val index = dialogItemStatuses.indexOfFirst { it.item == notificationCheckDialogItem }
        if (index >= 0 && index < dialogItemStatuses.size) {
            dialogItemStatuses[index] = dialogItemStatuses[index].copy(status = status)
        }
    }

    /** Posts a checkpoint's result (or its loading progress). */
    fun postResult(status: NotificationDiagnoseStatus, checkpoint: Checkpoint) {
        updateItemStatus(status, checkpoint = checkpoint)
    }

    /**
     * Recomputed from checkpointDetails on every read.
     */
    val checkpointIconMap: Map<String, Int>
        get() = checkpointDetails.mapValues { it.value.icon }

    /**
     * Each checkpoint maps all five statuses to a title, and a missing title becomes an empty
     * string.
     */
    val checkpointTitleMap: Map<String, Map<CheckpointStatus, String>>
        get() = checkpointDetails.mapValues {
            mapOf(
                CheckpointStatus.Success to (it.value.title.success
                    ?: ""),
                CheckpointStatus.Failure to (it.value.title.failure
                    ?: ""),
                CheckpointStatus.Warning to (it.value.title.warning
                    ?: ""),
                CheckpointStatus.Loading to (it.value.title.loading
                    ?: ""),
                CheckpointStatus.NotCompleted to (it.value.title.notCompleted
                    ?: "")
            )
        }

    /**
     * A checkpoint with no dialog entry reads as NotCompleted.
     */
    fun getDialogItemStatus(notificationCheckDialogItem: Checkpoint): CheckpointStatus {
        return dialogItemStatuses.find { it.item == notificationCheckDialogItem }?.status
            ?: CheckpointStatus.NotCompleted
    }

}
