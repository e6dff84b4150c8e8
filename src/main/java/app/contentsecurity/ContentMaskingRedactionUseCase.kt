package app.contentsecurity

import ai.result.Result2 as Result
import app.protection.DepartmentMaskPolicy
import app.validation.ContentSecurityRepository
import usecase.TypedUseCase as UseCase

class ContentMaskingRedactionUseCase(private val repository: ContentSecurityRepository)
    : UseCase<ContentMaskingRedactionUseCase.RequestValue, ContentMaskingRedactionUseCase.ResponseValue>() {

    override suspend fun executeUseCase(requestValues: RequestValue): Result<ResponseValue> {
        // A null request throws NullPointerException here, before any repository call is made.
        val orgId = requestValues!!.orgId
        // Both the masking and the redaction settings must load; the first failure is returned as is.
        val maskResult = repository.fetchPrivacyText(orgId, "ContentMasking")
        if (maskResult !is Result.Success<*>) {
            return maskResult as Result.Failure
        }
        // Runs only after the masking text has loaded, so a masking failure skips this second
        // fetch.
        val redactResult = repository.fetchPrivacyText(orgId, "ContentRedaction")
        if (redactResult !is Result.Success<*>) {
            return redactResult as Result.Failure
        }
        // Each setting gives the ids of the departments it is enabled in.
        val policy = DepartmentMaskPolicy(
            orgId,
            (maskResult.data as Iterable<*>).map { it.toString() }.toSet(),
            (redactResult.data as Iterable<*>).map { it.toString() }.toSet()
        )
        return Result.Success(ResponseValue(policy))
    }

    data class RequestValue(val orgId: String) : UseCase.RequestValues
    data class ResponseValue(val data: DepartmentMaskPolicy) : UseCase.ResponseValue
}
