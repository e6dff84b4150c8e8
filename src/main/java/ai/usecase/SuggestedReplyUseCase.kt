/*
 * Passes the reply request's filter, format, language and includeHistory unchanged to the
 * repository's exportData call, and wraps successful data as an AiResponse result. executeUseCase
 * delegates straight to doExecute. No state is kept between calls, and a repository failure is
 * returned with its original error.
 */
package ai.usecase

import ai.chat.AiRepository
import ai.model.AiResponse
import ai.result.ModuleFilter
import ai.result.Result
import ai.result.Result2
import usecase.TypedUseCase as UseCase

class SuggestedReplyUseCase(private val repository: AiRepository) : UseCase<SuggestedReplyUseCase.SuggestedReplyParams, SuggestedReplyUseCase.SuggestedReplyResult>() {

    /**
     * Values given to [UseCase] to compute the result
     */
    class SuggestedReplyParams(
        val filter: ModuleFilter,
        val format: String,
        val language: String? = null,
        val includeHistory: Boolean
    ) : UseCase.RequestValues

    class SuggestedReplyResult(val suggestedReply: AiResponse) : UseCase.ResponseValue

    override suspend fun executeUseCase(requestValues: SuggestedReplyParams): Result2<SuggestedReplyResult> {
        return doExecute(requestValues as SuggestedReplyParams)
    }

    protected suspend fun doExecute(params: SuggestedReplyParams): Result2<SuggestedReplyResult> {
        return when (val result = repository.exportData(params.filter, params.format, params.language, params.includeHistory)) {
            is Result2.Success -> {
                // A success whose data is not an AiResponse makes this cast throw instead of
                // returning a Failure.
                Result2.Success(SuggestedReplyResult(result.data as AiResponse))
            }
            is Result2.Failure -> {
                Result2.Failure(result.error)
            }
        }
    }
}
