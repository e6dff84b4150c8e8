/*
 * Groups optional description texts for five checkpoints; each one is null when not given.
 */
package app.troubleshoot

data class TroubleshootDescriptions(
    val doNotDisturb: CheckpointDescriptions? = null,
    val batteryOptimization: CheckpointDescriptions? = null,
    val notificationChannels: CheckpointDescriptions? = null,
    val fullScreenNotifications: CheckpointDescriptions? = null,
    val dataSaver: CheckpointDescriptions? = null
)
