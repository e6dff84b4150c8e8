/*
 * Records, per org, category, locale and view, two article-presence flags.
 */
package app.article

data class ArticlePresenceStatus(
    val orgId: Long,
    val categoryId: Long,
    val locale: String,
    val viewName: String,
    val isArticlePresent: Boolean,
    val isPresent: Boolean,
)
