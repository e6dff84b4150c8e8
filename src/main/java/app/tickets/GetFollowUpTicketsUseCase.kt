/*
 * Loads one page of follow-up tickets for an entity through the ticket repository on a background
 * task. The whole RequestValues, including paging, org and refresh settings, goes to
 * loadFollowUpTickets. The callback converts the untyped result to a Ticket2 list.
 */
package app.tickets

import app.callbacks2.NoOpCallback
import app.base.ErrorResult
import app.provider.BackgroundTask
import tickets.Ticket2
import app.ticket.store.TicketRepository
import com.zoho.support.base.domain.model.ErrorCode
import com.zoho.support.coroutinebase.domain.model.Module

class GetFollowUpTicketsUseCase(private val ticketRepository: TicketRepository) : BackgroundTask(){

    override fun perform(params: TaskParam) {
        fetchFollowUpTickets(params as RequestValues)
    }

    protected fun fetchFollowUpTickets(requestValues: RequestValues) {
        ticketRepository.loadFollowUpTickets(requestValues, object : NoOpCallback(){
            override fun onResult(ticketModels: Any?) {
                // entityId is copied from the request into the response so the receiver can tell
                // which entity a page belongs to when several loads overlap.
                callback.onSuccess(ResponseValues(ticketModels as List<Ticket2>,requestValues.entityId))
            }

            override fun onError(error: ErrorResult?) {
                // A null error becomes UNKNOWN_ERROR, so this callback always reports a non-null
                // ErrorResult, unlike the other ticket tasks, which pass null through.
                callback.onError(error?: ErrorResult(ErrorCode.UNKNOWN_ERROR))
            }

        })

    }

    data class RequestValues(val module: Module,
                             val from: Int,
                             val limit: Int,
                             val entityId: Long,
                             val relatedListName: String,
                             val orgId: String,
                             val refresh: Boolean ) : TaskParam

    data class ResponseValues(val followUpTickets: List<Ticket2>, val entityId: Long) : TaskResult
}
