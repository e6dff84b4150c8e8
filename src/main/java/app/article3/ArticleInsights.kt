/*
 * Action and interacted-user counts for one action source and user type.
 */
package app.article3

data class ArticleInsights(
    val actionSource: String,
    val userType: String,
    val actionCount: Long,
    val interactedUsersCount: Long
)
