/*
 * Loads ticket models from the repository for a filter and hands the resulting list, or the
 * repository's error, to the use case callback.
 */
package com.zoho.support.tickets.domain.usecase

import com.zoho.support.base.UseCase
import com.zoho.support.base.domain.model.BaseFilter
import com.zoho.support.base.domain.model.ErrorResponse
import com.zoho.support.base.progress.SimpleDataLoaderCallback
import com.zoho.support.tickets.data.TicketRepository
import com.zoho.support.tickets.domain.model.TicketModel

class GetTicket(private val ticketRepository: TicketRepository) : UseCase<GetTicket.RequestValues, GetTicket.ResponseValues>() {

    override fun executeUseCase(requestValues: RequestValues) {
        // The cache key is set to the entity id as text before the refresh; for example, entity 42
        // uses key "42".
        requestValues.filter.cacheKey = requestValues.filter.entityId.toString()
        ticketRepository.refreshItems(object : SimpleDataLoaderCallback<List<TicketModel>>() {
            override fun onCompletion(data: List<TicketModel>) {
                useCaseCallback.onSuccess(ResponseValues(data))
            }

            override fun onError(errorResponse: ErrorResponse) {
                useCaseCallback.onError(errorResponse)
            }
        }, requestValues.filter)
    }

    class RequestValues(val filter: BaseFilter<TicketModel>) : UseCase.RequestValues
    class ResponseValues(val tickets: List<TicketModel>) : UseCase.ResponseValues
}
