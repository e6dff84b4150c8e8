/*
 * Describes one insights tile: its icon, label, tag, count and clickability.
 */
package articles.composable

data class InsightsTileMeta(
    val icon: Int,
    val displayLabel: String,
    val tag: String,
    val count: Int,
    val isClickable: Boolean
) : FeedbackBase()
