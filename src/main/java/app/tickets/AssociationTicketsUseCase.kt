/*
 * Loads views from TicketRepository for a TicketSearchRequest as a BackgroundTask. perform casts
 * the parameter, and loadAssociationTickets calls loadViews with an adapter callback that relays
 * the repository's result or error to the task's own callback.
 */
package app.tickets

import app.provider.BackgroundTask
import app.ticket.model.TicketSearchRequest
import app.ticket.store.TicketRepository

class AssociationTicketsUseCase(private val ticketsRepository: TicketRepository) : BackgroundTask() {

    override fun perform(taskParam: BackgroundTask.TaskParam?) {
        loadAssociationTickets(taskParam as RequestValue)
    }

    protected fun loadAssociationTickets(requestValues: RequestValue) {
        ticketsRepository.loadViews(object : app.callbacks2.NoOpCallback() {
            override fun onResult(data: Any) {
                // Success data must be a List; its elements are passed on unchanged inside
                // ResponseValue.
                val views = data as List<*>
                callback.onSuccess(app.tickets.AssociationTicketsUseCase.ResponseValue(views))
            }

            override fun onError(errorResponse: app.base.ErrorResult?) {
                callback.onError(errorResponse)
            }
        }, requestValues.filter)
    }

    data class RequestValue(val filter: TicketSearchRequest) : BackgroundTask.TaskParam

    data class ResponseValue(val associationTickets: List<*>) : BackgroundTask.TaskResult

}
