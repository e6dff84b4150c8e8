/*
 * Passes the filter, the optional threadId and the includeClosed flag to the repository's
 * fetchRecords call, and wraps successful data as an AiResponse summary. executeUseCase delegates
 * to doExecute, and a failure is wrapped again with the same error.
 */
package ai.usecase

import ai.chat.AiRepository
import ai.model.AiResponse
import ai.result.ModuleFilter
import ai.result.Result
import ai.result.Result2
import usecase.TypedUseCase as UseCase

class ThreadSummaryUseCase(private val repository: AiRepository) : UseCase<ThreadSummaryUseCase.ThreadSummaryParams, ThreadSummaryUseCase.ThreadSummaryResult>() {

    /**
     * Values given to [UseCase] to compute the result
     */
    class ThreadSummaryParams(
        val filter: ModuleFilter,
        val threadId: String?,
        val includeClosed: Boolean
    ) : UseCase.RequestValues

    class ThreadSummaryResult(val threadSummary: AiResponse) : UseCase.ResponseValue

    override suspend fun executeUseCase(requestValues: ThreadSummaryParams): Result2<ThreadSummaryResult> {
        return doExecute(requestValues as ThreadSummaryParams)
    }

    protected suspend fun doExecute(params: ThreadSummaryParams): Result2<ThreadSummaryResult> {
        return when (val result = repository.fetchRecords(params.filter, params.threadId, params.includeClosed)) {
            is Result2.Success -> {
                // Success data that is not an AiResponse makes this cast throw.
                Result2.Success(ThreadSummaryResult(result.data as AiResponse))
            }
            is Result2.Failure -> {
                Result2.Failure(result.error)
            }
        }
    }
}
