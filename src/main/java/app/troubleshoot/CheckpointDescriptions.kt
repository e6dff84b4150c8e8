package app.troubleshoot

/**
 * Texts for each outcome of one checkpoint; any of them may be null.
 */
data class CheckpointDescriptions(
    val successDescription: String?,
    val failureDescription: String?,
    val warningDescription: String?
)
