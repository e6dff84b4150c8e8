/*
 * Holds the metadata of one attachment on an article in a given locale, with view and download
 * URLs that may be null.
 */
package app.article

data class ArticleAttachment(
    val orgId: Long,
    val articleId: Long,
    val locale: String,
    val resourceId: String,
    val name: String,
    val extension: String,
    val viewUrl: String?,
    val downloadUrl: String?,
    val size: Long,
    val createdTime: String?
)
