/*
 * Runs as a background task that passes a TicketData filter to the ticket repository's loadHistory
 * and returns the resulting list of Ticket2 wrapped in ResponseValue. The repository callback
 * passes both results and errors directly to the task's callback. perform needs a RequestValue and
 * throws ClassCastException for any other parameter.
 */
package app.tickets

import app.base.ErrorResult
import app.base.TicketData
import app.callbacks2.NoOpCallback
import app.provider.BackgroundTask
import app.ticket.store.TicketRepository
import tickets.Ticket2

class GetAssociatedTicketsUseCase(private val ticketsRepository: TicketRepository) : BackgroundTask() {
    override fun perform(params: TaskParam) {
        fetchAssociatedTickets(params as RequestValue)
    }
    protected fun fetchAssociatedTickets(requestValues: RequestValue) {
        ticketsRepository.loadHistory(object : NoOpCallback(){
            @Suppress("UNCHECKED_CAST")
            override fun onResult(data: Any?) {
                // The cast is unchecked, so a list holding other element types is not caught here
                // and only fails when an element is read.
                callback.onSuccess(ResponseValue(data as List<Ticket2>))
            }

            override fun onError(error: ErrorResult?) {
                callback.onError(error)
            }
        }, requestValues.filter)
    }

    data class RequestValue(val filter: TicketData) : TaskParam
    data class ResponseValue(val associatedTickets: List<Ticket2>) : TaskResult
}
