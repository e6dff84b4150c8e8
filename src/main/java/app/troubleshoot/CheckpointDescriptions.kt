/*
 * Holds optional success, failure and warning texts for one checkpoint.
 */
package app.troubleshoot

data class CheckpointDescriptions(
    val success: String?,
    val failure: String?,
    val warning: String?
)
