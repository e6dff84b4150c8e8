/*
 * Ties an article to a ticket: id, number, subject, web URL, mapping time and an accessibility
 * flag.
 */
package app.article3

data class ArticleTicketUsage(
    val id: Long,
    val mappedTime: String,
    val ticketNumber: String,
    val subject: String?,
    val webUrl: String?,
    val createdTime: String,
    val isTicketAccessible: Boolean
)
