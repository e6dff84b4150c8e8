/*
 * Holds one comment on an article in a given locale and organisation, with its content forms,
 * status, timestamps, commenter and a nullable ticket.
 */
package app.article

data class ArticleComment(
    val orgId: Long,
    val articleId: Long,
    val locale: String,
    val commentId: Long,
    val content: String,
    val contentType: String,
    val encodedContent: String,
    val status: String,
    val commentedTime: String,
    val modifiedTime: String,
    val isPublic: Boolean,
    val commenterId: Long,
    val commenterName: String,
    val commenter: String,
    val mentions: String,
    val hashtags: String,
    val ticket: String?
)
