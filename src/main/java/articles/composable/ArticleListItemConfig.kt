/*
 * Display options for an article list item; the category name is hidden by default.
 */
package articles.composable

data class ArticleListItemConfig(
    val showCategoryName: Boolean = false
)
