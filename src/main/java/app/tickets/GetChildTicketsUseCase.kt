/*
 * Background task that asks the ticket repository's loadRecords2 for the given filter and forwards
 * the outcome to the inherited callback, with the data wrapped as a Ticket2 on success.
 */
package app.tickets

import app.base.ErrorResult
import app.base.TicketData
import app.callbacks2.NoOpCallback
import app.provider.BackgroundTask
import tickets.Ticket2
import app.ticket.store.TicketRepository

class GetChildTicketsUseCase constructor(private val ticketsRepository: TicketRepository) : BackgroundTask() {

    override fun perform(params: TaskParam) {
        fetchChildTickets(params as RequestValue)

    }

    data class RequestValue(val filter: TicketData) : TaskParam
    data class ResponseValue(val parentTicket: Ticket2) : TaskResult

    protected fun fetchChildTickets(requestValues: RequestValue) {
        ticketsRepository.loadRecords2(object: NoOpCallback() {
            override fun onResult(data: Any?) {
                callback.onSuccess(ResponseValue(parentTicket = data as Ticket2))
            }

            override fun onError(e: ErrorResult?) {
                // Errors, which may be null, go to the callback unchanged.
                callback.onError(e)
            }
        }, requestValues.filter)
    }
}
