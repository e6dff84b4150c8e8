/*
 * Runs as a background task that sends the request's ticket to the repository's loadTicket and
 * wraps the returned record in a TicketsResponseValue. Any error from the repository goes
 * unchanged to the task's callback.
 */
package tickets

import app.base.ErrorResult
import app.base.TicketData
import app.callbacks2.NoOpCallback
import app.provider.BackgroundTask
import app.ticket.store.TicketRepository

/** Makes the tickets whose ids the request holds children of the request's ticket. */
class AssociateTicketsUseCase(private val ticketsRepository: TicketRepository) : BackgroundTask() {

    override fun perform(param: TaskParam) {
        // Any other TaskParam type throws a ClassCastException here.
        val request = param as TicketsRequestValues
        ticketsRepository.loadTicket(object : NoOpCallback() {
            override fun onResult(data: Any?) {
                // A null result, or one that is not a Ticket2, fails this cast and throws.
                callback.onSuccess(TicketsResponseValue(data as Ticket2))
            }

            override fun onError(e: ErrorResult?) {
                callback.onError(e)
            }
        }, request.ticket)
    }

    data class TicketsRequestValues(val ticket: TicketData) : TaskParam

    data class TicketsResponseValue(val ticket: Ticket2) : TaskResult
}
