/*
 * Checks an access policy, then asks the module views manager to mark the request's filter as
 * synced, turning success into an empty ResponseValue and returning any failure unchanged;
 * executeUseCase is the entry point and casts its argument to RequestValue.
 */
package app.moduleview

import ai.result.ModuleFilter
import ai.result.Result2
import app.prefs.AccessPolicy
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import obratia.ModuleViewsManager
import usecase.UseCase

class FetchListUseCase(private val repository: ModuleViewsManager): UseCase() {
    data class RequestValue(val filter: ModuleFilter): RequestValues

    class ResponseValue: UseCase.ResponseValue

    override suspend fun executeUseCase(requestValues: RequestValues): Result2<Any?> {
        // Any other RequestValues type makes this cast throw ClassCastException.
        return execute(requestValues as RequestValue)
    }

    protected suspend fun execute(requestValues: RequestValue): Result2<Any?> {
        // When access is denied, the repository is never called and a NETWORK_UNAVAILABLE failure
        // is returned.
        if(!AccessPolicy.hasAccess()) return Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.NETWORK_UNAVAILABLE))
        // The success payload is discarded.
        return when(val result = repository.markFiltersSynced(requestValues.filter)){
            is Result2.Success<*> -> Result2.Success(ResponseValue())
            is Result2.Failure -> result
        }
    }
}
