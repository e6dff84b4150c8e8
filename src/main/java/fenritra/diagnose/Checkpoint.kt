package fenritra.diagnose

/**
 * Sealed class representing checkpoint types for notification diagnostics.
 *
 * Use built-in checkpoints for standard notification checks, or create custom
 * checkpoints using [customCheckpoint].
 *
 * Note: This class is not intended to be instantiated directly by library users.
 * Use [fenritra.diagnose.Checkpoint.customCheckpoint] to create custom checkpoints.
 *
 * @property key Unique string identifier for the checkpoint.
 */
sealed class Checkpoint(open val key: String) {

    /** The checkpoint's key, under which its state, loading time and custom item are kept. */
    val name: String get() = key

    /** Checkpoint for checking battery optimization restrictions. */
    data object BatteryOptimization : Checkpoint("battery_optimization")

    /** Checkpoint for checking do-not-disturb mode state. */
    data object DoNotDisturb : Checkpoint("do_not_disturb")

    /** Checkpoint for checking full-screen notification permission. */
    data object FullScreenNotifications : Checkpoint("full_screen_notifications")

    /** Checkpoint for checking notification channel configuration. */
    data object NotificationChannels : Checkpoint("notification_channels")

    /** Checkpoint for checking notification priority settings. */
    data object NotificationPriority : Checkpoint("notification_priority")

    /** Checkpoint for checking in-app notification display capability. */
    data object InAppNotification : Checkpoint("in_app_notification")

    /** Checkpoint for checking system-level notification settings. */
    data object SystemNotifications : Checkpoint("system_notifications")

    /** Checkpoint for checking network connectivity. */
    data object NetworkCheck : Checkpoint("network_check")

    /** Checkpoint for checking data saver mode restrictions. */
    data object DataSaver : Checkpoint("data_saver")

    /** Checkpoint for checking or sending a test notification. */
    data object TestNotification : Checkpoint("test_notification")

    /**
     * Custom checkpoint created by library users.
     *
     * @property key Unique string identifier.
     */
    data class CustomCheckpoint internal constructor(override val key: String) : Checkpoint(key)

    /** Notification sound checkpoint. */
    data object NotificationSound : Checkpoint("notification_sound")

    /**
     * CustomCheckpoint's constructor is internal, so outside this module customCheckpoint is the
     * only way to build one. Two custom checkpoints with the same key are equal. A custom one
     * never equals a built-in object, even with a matching key string, because data class equality
     * also checks the type.
     */
    companion object {
        /**
         * Creates a new custom checkpoint.
         *
         * ## Examples
         *
         * ```kotlin
         * val customCheckpoint = Checkpoint.customCheckpoint("my_check")
         * ```
         *
         * @param key Unique string identifier for this checkpoint.
         * @return A new [CustomCheckpoint] instance.
         */
        fun customCheckpoint(key: String): CustomCheckpoint {
            // The key is not checked here. Duplicate keys, and keys that repeat a built-in one
            // such as "data_saver", are accepted as given.
            return CustomCheckpoint(key)
        }
    }


}
