/*
 * Asks the repository to redact a list of texts under a module filter and returns its
 * ContentSecurityResult. It mirrors the masking use case except for the REDACT action, and any
 * failure from applyAction is handed back as it is.
 */
package app.contentsecurity

import ai.result.ModuleFilter
import ai.result.Result2 as Result
import app.protection.ContentSecurityResult
import app.validation.ContentSecurityRepository
import com.zoho.support.contentsecurity.domain.models.ContentSecurityAction
import usecase.TypedUseCase as UseCase

class RedactContentUseCase(private val repository: ContentSecurityRepository)
    : UseCase<RedactContentUseCase.RequestValue, RedactContentUseCase.ResponseValue>() {

    override suspend fun executeUseCase(requestValues: RequestValue): Result<ResponseValue> {
        val result = repository.applyAction(
            requestValues!!.filter,
            ContentSecurityAction.REDACT,
            requestValues.texts
        )
        // The success payload is cast to ContentSecurityResult without a check, so a payload of
        // another type throws here instead of becoming a Failure.
        return if (result is Result.Success<*>) Result.Success(ResponseValue(result.data as ContentSecurityResult))
        else result as Result.Failure
    }

    data class RequestValue(
        val filter: ModuleFilter,
        val texts: List<String>
    ) : UseCase.RequestValues

    data class ResponseValue(val data: ContentSecurityResult) : UseCase.ResponseValue
}
