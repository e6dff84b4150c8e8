/*
 * Supplies default drawable resource ids for each troubleshooting checkpoint's icon, and any of
 * them can be overridden through the data class constructor.
 */
package checkpoint.ui

import com.zoho.fenritra.R

/**
 * The defaults are not all distinct: notificationPriority reuses the in-app notification drawable,
 * and the last four fields share the test notification drawable.
 */
data class CheckpointsIcons(
    val networkCheck: Int = R.drawable.ic_network_check,
    val systemNotifications: Int = R.drawable.ic_system_notifications,
    val inAppNotification: Int = R.drawable.ic_in_app_notification,
    val doNotDisturb: Int = R.drawable.ic_do_not_disturb,
    val batteryOptimization: Int = R.drawable.ic_battery_optimization,
    val notificationSound: Int = R.drawable.ic_notification_sound,
    val notificationPriority: Int = R.drawable.ic_in_app_notification,
    val testNotification : Int = R.drawable.ic_test_notification,
    val notificationChannels : Int = R.drawable.ic_test_notification,
    val dataSaver : Int = R.drawable.ic_test_notification,
    val fullScreenNotificationPermission : Int = R.drawable.ic_test_notification
)
