/*
 * Background task that loads one ticket for a filter through the repository's loadTicket and hands
 * it to the inherited callback as a ResponseValue, or forwards the error.
 */
package app.tickets

import app.base.ErrorResult
import app.base.TicketData
import app.callbacks2.NoOpCallback
import app.provider.BackgroundTask
import tickets.Ticket2
import app.ticket.store.TicketRepository

class GetTicketsUseCase constructor(private val ticketsRepository: TicketRepository) : BackgroundTask() {

    override fun perform(params: TaskParam) {
        fetchTickets(params as RequestValue)
    }

    data class RequestValue(val filter: TicketData) : TaskParam
    data class ResponseValue(val parentTicket: Ticket2) : TaskResult

    protected fun fetchTickets(requestValues: RequestValue) {
        ticketsRepository.loadTicket(object: NoOpCallback() {
            override fun onResult(data: Any?) {
                callback.onSuccess(ResponseValue(parentTicket = data as Ticket2))
            }

            override fun onError(e: ErrorResult?) {
                // Errors go to the callback unchanged, including null.
                callback.onError(e)
            }
        }, requestValues.filter)
    }

}
