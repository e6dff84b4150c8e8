/*
 * Describes a file attached to a comment; only its preview link may be null.
 */
package app.article2

data class ArticleCommentAttachment(
    val id : Long,
    val name : String,
    val size : Long,
    val previewUrl : String?,
    val href : String
)
