package app.tickets

import app.base.TicketData
import app.provider.BackgroundTask
import app.ticket.store.TicketRepository
import tickets.Ticket2

/**
 * Saves a ticket on the server: an update writes the changed ticket (and the stored copy), a new
 * ticket is created. The result carries the server's ticket.
 */
class TicketSaveUseCase(private val ticketRepository: TicketRepository) : BackgroundTask() {

    override fun perform(param: TaskParam) {
        val request = param as SaveRequest
        val saved = if (request.isUpdate) ticketRepository.transformWrite(request.ticket, request.ticketData) as Ticket2
        else ticketRepository.saveTicket(request.ticket, request.ticketData)
        callback.onSuccess(SaveResponse(saved))
    }

    class SaveRequest(
        @JvmField val ticketData: TicketData,
        val ticket: Ticket2,
        @JvmField val isUpdate: Boolean,
        val locked: Boolean
    ) : TaskParam

    class SaveResponse(val ticket: Ticket2) : TaskResult {
        /** The saved ticket, by its id. */
        fun getEntityId() = ticket
    }
}
