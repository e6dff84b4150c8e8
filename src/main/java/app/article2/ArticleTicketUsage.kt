/*
 * Links an article to a ticket, keeping created and mapped times as strings; subject and web URL
 * may be null.
 */
package app.article2

data class ArticleTicketUsage(val ticketId: Long,
                              val createdTime: String,
                              val mappedTime: String,
                              val ticketNumber: String,
                              val ticketSubject: String?,
                              val ticketWebUrl: String?,
                              val isTicketAccessible: Boolean
)
