/*
 * Loads a ticket list as a BackgroundTask. The TicketData filter is adjusted and handed to
 * TicketRepository.replaceRecords, and the resulting list or error is relayed to the task
 * callback.
 */
package app.tickets

import app.base.TicketData
import app.provider.BackgroundTask
import app.ticket.store.TicketRepository

class TicketListUseCase(private val ticketRepository: TicketRepository) : BackgroundTask() {

    public override fun perform(taskParam: TaskParam?) {
        loadTickets(taskParam as TicketListRequestValue)
    }

    protected fun loadTickets(requestValues: TicketListRequestValue) {
        // The filter's title is overwritten with the text form of its modifiedTime before the
        // call. This changes the caller's TicketData object itself, not a copy.
        val s = requestValues.filter.modifiedTime.toString()
        requestValues.filter.title = s
        ticketRepository.replaceRecords(object : app.callbacks2.NoOpCallback() {
            override fun onResult(data: Any) {
                val allTickets = data as List<*>
                callback.onSuccess(app.tickets.TicketListUseCase.TicketListResponseValue(allTickets))
            }

            override fun onError(errorResponse: app.base.ErrorResult) {
                callback.onError(errorResponse)
            }
        }, requestValues.filter)
    }

    class TicketListRequestValue(val filter: TicketData) : BackgroundTask.TaskParam

    class TicketListResponseValue(val tickets: List<*>) : BackgroundTask.TaskResult

}
