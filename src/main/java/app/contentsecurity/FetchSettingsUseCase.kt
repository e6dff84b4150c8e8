/*
 * Turns a repository summary lookup into a typed suspend use case: the ModuleFilter and mask id
 * from RequestValue go to fetchSummary, and the result is re-wrapped so callers receive a
 * ResponseValue.
 */
package app.contentsecurity

import ai.result.ModuleFilter
import ai.result.Result2 as Result
import app.protection.MaskViewEvent
import app.validation.ContentSecurityRepository
import usecase.TypedUseCase as UseCase

class FetchSettingsUseCase(private val contentSecurityRepository: ContentSecurityRepository) :
    UseCase<FetchSettingsUseCase.RequestValue, FetchSettingsUseCase.ResponseValue>() {

    override suspend fun executeUseCase(requestValues: RequestValue): Result<ResponseValue> {
        contentSecurityRepository.fetchSummary(requestValues.filter, requestValues.maskId).also {
            if (it is Result.Success<*>) {
                // The success is matched without a type argument, so its data is cast, which
                // assumes fetchSummary succeeds with a MaskViewEvent.
                return Result.Success(ResponseValue(it.data as MaskViewEvent))
            }
            // Any result that is not a success is handed back as a failure.
            return it as Result.Failure
        }
    }

    data class RequestValue(val filter: ModuleFilter, val maskId: String): UseCase.RequestValues

    data class ResponseValue(val data: MaskViewEvent): UseCase.ResponseValue
}
