/*
 * Background task that calls the repository's saveRecords with a filter and reports the first
 * ticket of the returned list through the inherited callback, or forwards the error.
 */
package app.tickets

import app.base.ErrorResult
import app.base.TicketData
import app.callbacks2.NoOpCallback
import app.provider.BackgroundTask
import tickets.Ticket2
import app.ticket.store.TicketRepository

class GetFirstTicketUseCase constructor(private val ticketRepository: TicketRepository) : BackgroundTask() {

    override fun perform(params: TaskParam) {
        fetchFirstTicket(params as FilterRequestValues)
    }

    class FilterRequestValues(val filter: TicketData) :
        TaskParam

    class FirstTicketResponseValue(val ticket: Ticket2?) :
        TaskResult

    protected fun fetchFirstTicket(requestValues: FilterRequestValues) {
        ticketRepository.saveRecords(object : NoOpCallback() {
            override fun onResult(data: Any?) {
                // A null result sends nothing to the callback, while an empty list yields a
                // response whose ticket is null.
                data?.let { callback.onSuccess(FirstTicketResponseValue(ticket = (data as List<*>).firstOrNull() as Ticket2?)) }
            }
            override fun onError(e: ErrorResult?) {
                callback.onError(e)
            }
        }, requestValues.filter)
    }

}
