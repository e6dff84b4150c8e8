package app.troubleshoot

import com.zoho.fenritra.entities.AnimationTime
import com.zoho.fenritra.entities.CheckpointStatus

/** A checkpoint that the app defines: its key, icon, texts per status and its own check. */
interface CheckpointItem {

    /** How long the checkpoint's loading shows, in ms: DEFAULT_LOADING unless the item says otherwise. */
    val loadingTime: Int? get() = AnimationTime.DEFAULT_LOADING.value

    /** Its action was chosen while it showed status. */
    fun updateStatus(status: CheckpointStatus)

    val description: NotificationTroubleshootStrings

    val icon: Int

    val key: String

    val title: NotificationTroubleshootStrings

    /** Runs the check, reporting progress (0 to 100). */
    suspend fun execute(onProgress: suspend (Int) -> Unit): CheckpointStatus
}
