/*
 * Passes a TicketData filter, a mergeSources string and a lookup JSONObject to
 * TicketRepository.createTicket as a BackgroundTask. It relays the single Ticket2 that comes back,
 * or the error, to the task callback.
 */
package app.tickets

import app.base.TicketData
import app.provider.BackgroundTask
import tickets.Ticket2
import app.ticket.store.TicketRepository
import org.json.JSONObject

class TicketSearchUseCase(private val ticketRepository: TicketRepository) : BackgroundTask() {

    override fun perform(taskParam: BackgroundTask.TaskParam?) {
        // A null or differently typed parameter makes this non-null cast throw before the
        // repository is reached.
        searchTickets(taskParam as TicketSearchRequestValues)
    }

    protected fun searchTickets(requestValues: TicketSearchRequestValues) {
        ticketRepository.createTicket(object : app.callbacks2.NoOpCallback() {

            override fun onResult(data: Any) {
                // Success data must be a single Ticket2, not a list, and the response keeps it in
                // a private field.
                val filteredTickets = data as Ticket2
                callback.onSuccess(TicketSearchResponseValue(filteredTickets))
            }

            override fun onError(errorResponse: app.base.ErrorResult) {
                callback.onError(errorResponse)
            }
        }, requestValues.mergeSources, requestValues.filter , requestValues.lookup)
    }

    class TicketSearchRequestValues(val filter: TicketData , val mergeSources: String, val lookup: JSONObject) : BackgroundTask.TaskParam

    class TicketSearchResponseValue(private val tickets: Ticket2) : BackgroundTask.TaskResult

}
