/*
 * Fetches one entity's content for a ticket through the repository and returns it in a typed
 * response. The four request fields go to fetchContent in declaration order, and a failure result
 * is passed back as it is.
 */
package app.contentsecurity

import ai.result.Result2 as Result
import app.protection.MentionedContent
import app.validation.ContentSecurityRepository
import com.zoho.support.coroutinebase.domain.model.Module
import usecase.TypedUseCase as UseCase

class GetEntityContentUseCase(private val repository: ContentSecurityRepository)
    : UseCase<GetEntityContentUseCase.RequestValue, GetEntityContentUseCase.ResponseValue>() {

    override suspend fun executeUseCase(requestValues: RequestValue): Result<ResponseValue> {
        val result = repository.fetchContent(
            requestValues!!.orgId,
            requestValues.ticketId,
            requestValues.module,
            requestValues.entityId
        )
        // On success the data is cast to MentionedContent without a check, so a payload of any
        // other type throws ClassCastException here instead of becoming a Failure.
        return if (result is Result.Success<*>) Result.Success(ResponseValue(result.data as MentionedContent))
        else result as Result.Failure
    }

    data class RequestValue(
        val orgId: String,
        val ticketId: String,
        val module: Module,
        val entityId: String
    ) : UseCase.RequestValues

    data class ResponseValue(val data: MentionedContent) : UseCase.ResponseValue
}
