/*
 * Wraps a ticket callback in a class and passes each ticket to it unchanged.
 */
package app.tickets.parentchild

import tickets.Ticket2

internal class TicketClickAdapterAlt(private val onClick: (Ticket2) -> Unit) : (Ticket2) -> Unit {
    override fun invoke(ticketModel: Ticket2) {
        onClick(ticketModel)
    }
}
