/*
 * A ticket load ends as success with follow-up tickets, an optional source ticket and a refresh
 * nonce, as an error status, or as empty.
 */
package app.ticket

import tickets.Ticket2

sealed class TicketResult {
    data class Success(
            val followUpTickets: List<Ticket2>,
            val sourceTicket: Ticket2?,
            val refreshNonce: Int
    ) : TicketResult()
    data class Error(val errorCode: StatusMessage) : TicketResult()
    object Empty : TicketResult()
}
