/*
 * Immutable value holding one article attachment's id, file name, extension, size, download and
 * view URLs, and an optional creation time.
 */
package app.article2

data class ArticleAttachment(val resourceId: String,
                             val name: String,
                             val extension: String,
                             val size: Long,
                             val downloadUrl: String,
                             val viewUrl: String,
                             val createdTime: String?)
