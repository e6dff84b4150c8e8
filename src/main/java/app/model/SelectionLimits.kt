/*
 * Per-field and cumulative selection caps with optional messages; both caps default to -1 and the
 * running count defaults to 0.
 */
package app.model

data class SelectionLimits(
    val maxPerField: Int = -1,
    val cumulativeMax: Int = -1,
    val cumulativeCount: Int = 0,
    val perFieldMessage: String? = null,
    val cumulativeMessage: String? = null
) {
    /**
     * Declared empty so that extension functions can be attached to SelectionLimits.Companion.
     */
    companion object
}
