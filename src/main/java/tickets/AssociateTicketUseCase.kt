package tickets

import app.base.ErrorResult
import app.base.TicketData
import app.callbacks2.NoOpCallback
import app.provider.BackgroundTask
import app.ticket.store.TicketRepository

/** Makes the request's ticket the parent of the ticket it names (its entity id). */
class AssociateTicketUseCase(private val ticketsRepository: TicketRepository) : BackgroundTask() {

    override fun perform(param: TaskParam) {
        val request = param as ChildTicketsRequestValues
        ticketsRepository.loadRecords2(object : NoOpCallback() {
            override fun onResult(data: Any?) {
                callback.onSuccess(ChildTicketsResponseValue(data as Ticket2))
            }

            override fun onError(e: ErrorResult?) {
                callback.onError(e)
            }
        }, request.ticket)
    }

    data class ChildTicketsRequestValues(val ticket: TicketData) : TaskParam

    /** parentTicket is the ticket that the server returned after the change. */
    data class ChildTicketsResponseValue(val parentTicket: Ticket2) : TaskResult
}
