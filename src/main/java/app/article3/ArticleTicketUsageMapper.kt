/*
 * Converts app.article2.ArticleTicketUsage. ticketId, ticketSubject and ticketWebUrl become id,
 * subject and webUrl, and the other fields are copied by name.
 */
package app.article3

import app.article2.ArticleTicketUsage

fun ArticleTicketUsage.toArticleTicketUsage(): app.article3.ArticleTicketUsage {
    return app.article3.ArticleTicketUsage(
        id = ticketId,
        mappedTime = mappedTime,
        ticketNumber = ticketNumber,
        subject = ticketSubject,
        webUrl = ticketWebUrl,
        createdTime = createdTime,
        isTicketAccessible = isTicketAccessible
    )
}
