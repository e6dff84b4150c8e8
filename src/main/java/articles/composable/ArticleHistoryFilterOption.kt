/*
 * Holds one filter choice: its shown label, its tag and its selection state.
 */
package articles.composable

data class ArticleHistoryFilterOption(
    val displayLabel: String,
    val tag: String,
    val isSelected: Boolean,
)
