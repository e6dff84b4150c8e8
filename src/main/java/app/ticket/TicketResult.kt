package app.ticket

import app.ticketdata.Ticket

/**
 * Sealed: a when over Success, Error and Empty is exhaustive.
 */
sealed class TicketResult {
    data class Success(
            val followUpTickets: List<TicketTemplate>,
            val sourceTicket: Ticket?,
            val refreshNonce: Int
    ) : TicketResult()
    data class Error(val errorCode: StatusMessage) : TicketResult()
    object Empty : TicketResult()
}
