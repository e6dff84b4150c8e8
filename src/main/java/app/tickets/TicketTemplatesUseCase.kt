/*
 * Loads ticket templates and wraps them in a Result. executeUseCase narrows the request, and
 * loadTemplates chooses between refreshItems and readLocal by the refresh flag, then converts any
 * successful data to a List alongside the request's final value.
 */
package app.tickets

import ai.result.ModuleFilter
import ai.result.Result2 as Result
import androidx.lifecycle.MutableLiveData
import app.feed.ApiResponseParser
import app.ticket.store.TicketTemplateRepository
import usecase.UseCase

class TicketTemplatesUseCase(private val ticketTemplateRepository: TicketTemplateRepository) :
    UseCase() {

    override suspend fun executeUseCase(requestValues: RequestValues): Result<*> {
        // A non-RequestValue argument fails this cast and throws instead of returning a Result.
        return loadTemplates(requestValues as RequestValue)
    }

    protected suspend fun loadTemplates(requestValues: RequestValue): Result<*> {
        // Only the refresh path hands this flag to ApiResponseParser.scheduleNetworkDelayAlert. It
        // is set to true once either repository call has returned.
        val isFinal = MutableLiveData(false)
        val result: Result<*>
        if (requestValues.refresh) {
            ApiResponseParser.scheduleNetworkDelayAlert(isFinal)
            // The second parameter keeps its default value.
            result = ticketTemplateRepository.refreshItems(requestValues.filter)
        } else {
            result = ticketTemplateRepository.readLocal(requestValues.filter)
        }
        // postValue delivers the change to observers on the main thread, not at once, so it can be
        // called from any coroutine context.
        isFinal.postValue(true)
        if (result is Result.Success) {
            return Result.Success(
                ResponseValue(
                    (result.data as Iterable<*>).toList(),
                    requestValues.final
                )
            )
        } else {
            return result as Result.Failure
        }
    }

    data class RequestValue(val filter: ModuleFilter, val final: Boolean, val refresh: Boolean) : UseCase.RequestValues

    data class ResponseValue(val templatesList: List<*>, val final: Boolean) : UseCase.ResponseValue
}
