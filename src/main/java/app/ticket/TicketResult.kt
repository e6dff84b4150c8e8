package app.ticket

import tickets.Ticket2 as Ticket
import tickets.Ticket2

/**
 * Sealed: a when over Success, Error and Empty is exhaustive.
 */
sealed class TicketResult {
    data class Success(
            val followUpTickets: List<Ticket2>,
            val sourceTicket: Ticket?,
            val refreshNonce: Int
    ) : TicketResult()
    data class Error(val errorCode: StatusMessage) : TicketResult()
    object Empty : TicketResult()
}
