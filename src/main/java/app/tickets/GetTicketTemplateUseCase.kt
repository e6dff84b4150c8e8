/*
 * Loads a ticket template as a suspend use case, either from local storage or by refreshing the
 * cache, depending on the refresh flag. Success data is cast to TicketTemplates and wrapped in
 * ResponseValue. On a NOT_FOUND failure the stored template for the filter's record is removed
 * before the failure is returned. Other failures are returned unchanged.
 */
package app.tickets

import androidx.lifecycle.MutableLiveData
import ai.result.ModuleFilter
import ai.result.Result2
import app.feed.ApiResponseParser
import com.zoho.support.tickets.domain.model.TicketTemplates
import app.ticket.store.TicketTemplateRepository
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import usecase.UseCase

class GetTicketTemplateUseCase(private val ticketTemplateRepository: TicketTemplateRepository) : UseCase() {

    override suspend fun executeUseCase(requestValues: UseCase.RequestValues): Result2<Any?> {
        return fetchTemplate(requestValues as RequestValue)
    }

    protected suspend fun fetchTemplate(requestValues: RequestValue): Result2<Any?> {
        // The flag starts at false and is set to true once the load returns. Only the refresh path
        // hands it to scheduleNetworkDelayAlert.
        val isNetworkLoading = MutableLiveData<Boolean>(false)
        val result = if(!requestValues.refresh){
            ticketTemplateRepository.loadFromLocal(requestValues.filter)
        }else{
            ApiResponseParser.scheduleNetworkDelayAlert(isNetworkLoading)
            ticketTemplateRepository.refreshCache(requestValues.filter)
        }
        // postValue runs after both paths, before the result is checked, so it fires for successes
        // and failures alike.
        isNetworkLoading.postValue(true)
        when(result){
            is Result2.Success -> {
                // Throws ClassCastException if the data is not a TicketTemplates.
                return Result2.Success(ResponseValue(result.data as TicketTemplates))
            }
            is Result2.Failure -> {
                // The template no longer exists on the server, so drop the stored copy
                if(result.error.errorCode == ErrorResponse.ErrorCode.NOT_FOUND){
                    // The removal key carries only the filter's recordId. The other two
                    // constructor arguments are passed as 0L.
                    ticketTemplateRepository.removeTemplates(TicketTemplates(0L, requestValues.filter.recordId, 0L))
                }

                return result
            }
        }
    }



    data class RequestValue(val filter: ModuleFilter, val refresh: Boolean) : UseCase.RequestValues

    data class ResponseValue(val template: TicketTemplates) : UseCase.ResponseValue
}
