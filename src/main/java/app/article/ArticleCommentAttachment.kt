/*
 * Holds one attachment of an article comment, with its size and links.
 */
package app.article

data class ArticleCommentAttachment(
	val orgId: Long,
	val articleId: Long,
	val locale: String,
	val commentId: Long,
	val attachmentId: Long,
	val name: String,
	val size: Long,
	val previewurl: String?,
	val href: String
)
