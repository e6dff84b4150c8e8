/*
 * Pairs an article action, keyed by organization, locale, source and user type, with its action
 * and user counts.
 */
package app.article

/**
 * Being a data class, equality, hashing and copy cover all eight constructor properties.
 */
data class ArticleInsights(val orgId: Long,
                           val articleId: Long,
                           val locale: String,
                           val action: String,
                           val actionSource: String,
                           val userType: String,
                           val actionCount: Long,
                           val interactedUsersCount: Long)
