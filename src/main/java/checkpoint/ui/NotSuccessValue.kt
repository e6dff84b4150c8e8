/*
 * Records the status each checkpoint shows when its check does not succeed.
 */
package checkpoint.ui

import com.zoho.fenritra.entities.CheckpointStatus

/**
 * Network, system notifications, battery optimization and data saver default to Failure, while
 * sound, channels and full-screen permission default to Warning; do-not-disturb defaults to
 * Failure with redirection enabled.
 */
data class NotSuccessValue(
    val networkCheck: CheckpointStatus = CheckpointStatus.Failure,
    val systemNotifications: CheckpointStatus = CheckpointStatus.Failure,
    val batteryOptimization: CheckpointStatus = CheckpointStatus.Failure,
    val notificationSound: CheckpointStatus = CheckpointStatus.Warning,
    val notificationChannels: CheckpointStatus = CheckpointStatus.Warning,
    val dataSaver: CheckpointStatus = CheckpointStatus.Failure,
    val fullScreenNotificationPermission: CheckpointStatus = CheckpointStatus.Warning,
    val doNotDisturb: DoNotDisturbStatus = DoNotDisturbStatus(CheckpointStatus.Failure, true)
)
