/*
 * Maps each troubleshooting checkpoint to the settings screen, system dialog or web page that lets
 * the user act on it, and launches it from the given context. Checkpoints with no screen either do
 * nothing or hand the given status back through the click listener. Custom checkpoints update
 * their item's status before the listener is called. The battery optimization case marks a pending
 * prompt in AppStateObserver, which is cleared on the next real return to the foreground. A failed
 * launch is recorded in canOpenSettings instead of being thrown.
 */
package app.troubleshoot

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.content.ContextCompat
import com.zoho.fenritra.entities.CheckpointStatus
import fenritra.diagnose.Checkpoint

/**
 * Object responsible for handling device-specific settings and intents.
 */
object CheckpointIntents {

    /**
     * Determines if the device is a Vivo device.
     *
     * @return `true` if the device is from Vivo, `false` otherwise.
     */
    fun isVivoDevice(): Boolean {
        return Build.MANUFACTURER.equals("vivo", ignoreCase = true) ||
                Build.BRAND.equals("vivo", ignoreCase = true)
    }

    /**
     * Starts true and becomes false the first time no activity can handle an intent. Nothing here
     * sets it back to true.
     */
    var canOpenSettings = true
    /**
     * Becomes true as soon as the battery intent is built, before the launch is tried, so it stays
     * true even if the launch fails.
     */
    var batteryOptimizationRequested = false
    /**
     * Opens the relevant settings screen based on the [troubleshootCheckpoint].
     *
     * @param context The context from which the settings screen is launched.
     * @param troubleshootCheckpoint The checkpoint type to determine which settings screen to open.
     */
    fun openCheckpointSettings(
        context: Context,
        troubleshootCheckpoint: Checkpoint,
        status: CheckpointStatus,
        customCheckpoint: MutableMap<String, CheckpointItem>,
        onClickListener: (status: CheckpointStatus) -> Unit
    ) {
        // A null result means nothing is launched; the try block below then does nothing.
        val intent: Intent? = when (troubleshootCheckpoint) {
            Checkpoint.NetworkCheck -> {
                // Opens network settings depending on the Android version
                if (Build.VERSION.SDK_INT in Build.VERSION_CODES.Q..Build.VERSION_CODES.R) {
                    Intent(Settings.Panel.ACTION_INTERNET_CONNECTIVITY)
                } else {
                    Intent(Settings.ACTION_WIFI_SETTINGS)
                }
            }

            Checkpoint.SystemNotifications -> {
                // Opens notification settings for the app
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS).apply {
                        putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
                    }
                } else {
                    Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                        data = Uri.parse("package:" + context.packageName)
                    }
                }
            }

            Checkpoint.InAppNotification -> {
                // The status is passed back unchanged so the caller can handle it; no screen is
                // opened.
                onClickListener(status)
                null
            }

            Checkpoint.DoNotDisturb -> Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS)

            Checkpoint.BatteryOptimization -> {
                // Vivo devices get the general battery optimization list without a package; other
                // devices get the request dialog for this app's package.
                if (isVivoDevice()) {
                    Intent().apply {
                        action = Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS
                    }
                } else {
                    Intent().apply {
                        action = Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS
                        data = Uri.parse("package:" + context.packageName)
                    }
                }.also {
                    // Runs whenever a battery intent is built, so the pending prompt is flagged
                    // even if startActivity later throws.
                    batteryOptimizationRequested = true
                    AppStateObserver.setHasPendingPrompt(true)
                }
            }

            Checkpoint.NotificationSound -> null
            Checkpoint.NotificationPriority -> {
                // An ACTION_VIEW on an https URI opens the page in whatever app handles web links,
                // usually a browser.
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://firebase.google.com/docs/cloud-messaging/android/message-priority")
                )
            }

            Checkpoint.TestNotification -> null
            Checkpoint.NotificationChannels -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS).apply {
                        putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
                    }
                } else {
                    val detailsIntent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(
                        Uri.parse(
                            "package:" + context.packageName
                        )
                    )
                    detailsIntent
                }
            }

            Checkpoint.FullScreenNotifications -> {
                // Below API 34 there is no such screen, so the result is null and nothing opens.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    Intent(Settings.ACTION_MANAGE_APP_USE_FULL_SCREEN_INTENT).apply {
                        data = Uri.fromParts("package", context.packageName, null)
                    }
                } else null
            }

            Checkpoint.DataSaver -> {
                Intent(Settings.ACTION_IGNORE_BACKGROUND_DATA_RESTRICTIONS_SETTINGS).apply {
                    data = Uri.parse("package:" + context.packageName)
                }
            }

            is Checkpoint.CustomCheckpoint -> {
                (customCheckpoint[troubleshootCheckpoint.key] as CheckpointItem?)?.updateStatus(
                    status
                )
                // The listener is called even when the key has no matching item and so no status
                // was updated.
                onClickListener(status)
                null
            }

            else -> null
        }

        // Only ActivityNotFoundException is caught; any other exception from the launch reaches
        // the caller.
        try {
            intent?.let { ContextCompat.startActivity(context, it, null) }
        } catch (e: ActivityNotFoundException) {
            canOpenSettings = false
        }
    }
}
