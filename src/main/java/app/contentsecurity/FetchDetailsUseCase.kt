/*
 * Turns a repository details lookup into a typed suspend use case: the ModuleFilter and mask id
 * from RequestValue go to fetchDetails, and the result is re-wrapped so callers receive a
 * ResponseValue.
 */
package app.contentsecurity

import ai.result.ModuleFilter
import ai.result.Result2 as Result
import app.protection.UnmaskEvent
import app.validation.ContentSecurityRepository
import usecase.TypedUseCase as UseCase

class FetchDetailsUseCase(private val contentSecurityRepository: ContentSecurityRepository) :
    UseCase<FetchDetailsUseCase.RequestValue, FetchDetailsUseCase.ResponseValue>() {

    override suspend fun executeUseCase(requestValues: RequestValue): Result<ResponseValue> {
        contentSecurityRepository.fetchDetails(requestValues.filter, requestValues.maskId).also {
            if (it is Result.Success<*>) {
                // The success is matched without a type argument, so its data is cast, which
                // assumes fetchDetails succeeds with an UnmaskEvent.
                return Result.Success(ResponseValue(it.data as UnmaskEvent))
            }
            // Any result that is not a success is handed back as a failure.
            return it as Result.Failure
        }
    }

    data class RequestValue(val filter: ModuleFilter, val maskId: String): UseCase.RequestValues

    data class ResponseValue(val data: UnmaskEvent): UseCase.ResponseValue
}
