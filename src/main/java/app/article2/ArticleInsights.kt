/*
 * Pairs one article, locale, action, source and user type with an action count and a count of
 * users who interacted.
 */
package app.article2

data class ArticleInsights( val orgId: Long,
                            val articleId: Long,
                            val locale: String,
                            val action: String,
                            val actionSource: String,
                            val userType: String,
                            val actionCount: Long,
                            val interactedUsersCount: Long)
