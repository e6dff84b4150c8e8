/*
 * Asks the repository to merge tickets described by a source string, a filter and a JSON lookup.
 * It then passes the single merged ticket model, or the error, to the use case callback.
 */
package com.zoho.support.tickets.domain.usecase

import com.zoho.support.base.UseCase
import com.zoho.support.base.domain.model.BaseFilter
import com.zoho.support.base.domain.model.ErrorResponse
import com.zoho.support.base.progress.SimpleDataLoaderCallback
import com.zoho.support.tickets.data.TicketRepository
import com.zoho.support.tickets.domain.model.TicketModel

import org.json.JSONObject

class MergeTickets(private val ticketRepository: TicketRepository) : UseCase<MergeTickets.RequestValues, MergeTickets.ResponseValues>() {

    override fun executeUseCase(requestValues: RequestValues) {
        // Arguments follow mergeItems' order: the callback, then the merge sources, the filter and
        // the lookup.
        ticketRepository.mergeItems(object : SimpleDataLoaderCallback<TicketModel>() {
            override fun onCompletion(data: TicketModel) {
                useCaseCallback.onSuccess(ResponseValues(data))
            }

            override fun onError(errorResponse: ErrorResponse) {
                useCaseCallback.onError(errorResponse)
            }
        },
                requestValues.mergeSources,
                requestValues.filter,
                requestValues.lookup)
    }

    /**
     * mergeSources is passed through as given, and this class does no parsing or checking of it.
     */
    class RequestValues(val filter: BaseFilter<TicketModel>, val mergeSources: String, val lookup: JSONObject) : UseCase.RequestValues
    class ResponseValues(val tickets: TicketModel) : UseCase.ResponseValues
}
