package troubleshoot

import android.content.Context
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import checkpoint.ui.CheckpointsIcons
import com.zoho.fenritra.R
import com.zoho.fenritra.entities.CheckpointStatus
import fenritra.diagnose.Checkpoint
import fenritra.diagnose.DiagnoseItem
import fenritra.diagnose.NotificationDiagnoseItem

/**
 * Retrieves the checkpoint icon for this checkpoint; custom checkpoints default to `R.drawable.ic_in_app_notification`.
 */
@DrawableRes
fun Checkpoint.iconFor(
    checkpointsIcons: CheckpointsIcons,
    customCheckpointIds: Map<String, Int>?
): Int {
    // There is no else branch, so a new Checkpoint subtype will not compile until it is mapped
    // here. A custom checkpoint missing from customCheckpointIds, or a null map, gets the in-app
    // notification drawable.
    return when(this) {
        Checkpoint.NetworkCheck -> checkpointsIcons.networkCheck
        Checkpoint.SystemNotifications -> checkpointsIcons.systemNotifications
        Checkpoint.InAppNotification -> checkpointsIcons.inAppNotification
        Checkpoint.DoNotDisturb -> checkpointsIcons.doNotDisturb
        Checkpoint.BatteryOptimization -> checkpointsIcons.batteryOptimization
        Checkpoint.NotificationPriority -> checkpointsIcons.notificationPriority
        Checkpoint.NotificationSound -> checkpointsIcons.notificationSound
        Checkpoint.TestNotification -> checkpointsIcons.testNotification
        Checkpoint.NotificationChannels -> checkpointsIcons.notificationChannels
        Checkpoint.DataSaver -> checkpointsIcons.dataSaver
        Checkpoint.FullScreenNotifications -> checkpointsIcons.fullScreenNotificationPermission
        is Checkpoint.CustomCheckpoint -> customCheckpointIds?.get(key) ?: R.drawable.ic_in_app_notification
    }
}

/**
 * Gets message for given checkpoint status
 * @see getStringResourceId
 */
fun statusMessage(context: Context, troubleshootCheckpoint: Checkpoint, status : CheckpointStatus, customMessages: Map<String, Map<CheckpointStatus, String>>?): String {
    // Custom checkpoints read only from customMessages. Others look up the string resource
    // push_notification_troubleshoot_<key>_<status key>, then retry with the Success key. If
    // nothing is found, the result is "".
    return when(troubleshootCheckpoint) {
        is Checkpoint.CustomCheckpoint -> customMessages?.get(troubleshootCheckpoint.key)?.get(status)
        else -> {
            val statusString = getStringResourceId("push_notification_troubleshoot_${troubleshootCheckpoint.key}_${status.key}")?.let {
                context.getString(it)
            } ?: getStringResourceId("push_notification_troubleshoot_${troubleshootCheckpoint.key}_${CheckpointStatus.Success.key}")?.let {
                context.getString(it)
            }
            statusString
        }
    } ?: ""
}

@StringRes
fun getStringResourceId(resourceName: String): Int? {
    return try {
        // Reflective lookup of the static field on R.string, so getInt takes no instance. Any
        // failure, such as a missing field name, returns null instead of throwing.
        R.string::class.java.getField(resourceName).getInt(null)
    } catch (e: Exception) {
        null
    }
}

/**
 * Converts a list of [NotificationDiagnoseItem]s to a list of [DiagnoseItem]s
 * @param context is used to access resources
 */
fun List<NotificationDiagnoseItem>.toCheckpointItems(context: Context, checkpointsIcons: CheckpointsIcons, customCheckpointIds: Map<String, Int>?, customMessages: Map<String, Map<CheckpointStatus, String>>?) = map {
    it.toCheckpointItem(context, checkpointsIcons, customCheckpointIds, customMessages)
}

/**
 * Converts a [NotificationDiagnoseItem] to a [DiagnoseItem]
 * @param context is used to access resources
 */
fun NotificationDiagnoseItem.toCheckpointItem(context: Context, checkpointsIcons: CheckpointsIcons, customCheckpointIds: Map<String, Int>?,customMessages: Map<String, Map<CheckpointStatus, String>>?) =
        DiagnoseItem(
                title = statusMessage(context, item, status.checkpointStatus, customMessages),
                icon = item.iconFor(checkpointsIcons, customCheckpointIds),
                item = item,
                status = status
        )
