/*
 * Runs as a background task that fetches a single parent ticket for a TicketData filter by calling
 * the repository's loadComments. The result is cast to Ticket2 and wrapped in ResponseValue, and
 * errors are forwarded unchanged.
 */
package app.tickets

import app.callbacks2.NoOpCallback
import app.base.ErrorResult
import app.base.TicketData
import app.provider.BackgroundTask
import tickets.Ticket2
import app.ticket.store.TicketRepository

class GetParentTicketUseCase(private val ticketsRepository: TicketRepository) : BackgroundTask() {
    override fun perform(params: TaskParam) {
        fetchParentTicket(params as RequestValue)
    }
    protected fun fetchParentTicket(requestValues: RequestValue) {
        ticketsRepository.loadComments(object : NoOpCallback() {


            override fun onResult(data: Any?) {
                // A null result makes this cast throw NullPointerException, because Ticket2 here
                // is non-nullable.
                callback.onSuccess(ResponseValue(data as Ticket2))
            }

            override fun onError(error: ErrorResult?) {
                callback.onError(error)
            }

        }, requestValues.filter)
    }

    data class RequestValue(val filter: TicketData) : TaskParam
    data class ResponseValue(val parentTicket: Ticket2) : TaskResult
}
