/*
 * Pairs a view name with two separate presence flags.
 */
package app.article2

data class ArticlePresenceStatus(val viewName: String,
                                 val isArticlePresent: Boolean,
                                 val isPresent: Boolean
)
