/*
 * Sends the filter, limit, include list, optional assignee and includeResolved flag, in that
 * order, to the repository's getRelatedRecords call, and wraps successful data as an AiResponse
 * summary. executeUseCase delegates to doExecute. The use case keeps no state, and a failure is
 * returned with the repository's error unchanged.
 */
package ai.usecase

import ai.chat.AiRepository
import ai.model.AiResponse
import ai.result.ModuleFilter
import ai.result.Result
import ai.result.Result2
import usecase.TypedUseCase as UseCase

class TicketSummaryUseCase(private val repository: AiRepository) : UseCase<TicketSummaryUseCase.TicketSummaryParams, TicketSummaryUseCase.TicketSummaryResult>() {

    /**
     * Values given to [UseCase] to compute the result
     */
    class TicketSummaryParams(
        val filter: ModuleFilter,
        val limit: Int,
        val include: List<String>,
        val assignee: String?,
        val includeResolved: Boolean
    ) : UseCase.RequestValues

    class TicketSummaryResult(val ticketSummary: AiResponse) : UseCase.ResponseValue

    override suspend fun executeUseCase(requestValues: TicketSummaryParams): Result2<TicketSummaryResult> {
        return doExecute(requestValues as TicketSummaryParams)
    }

    protected suspend fun doExecute(params: TicketSummaryParams): Result2<TicketSummaryResult> {
        // This class does not check limit for range or include for emptiness, so whatever the
        // caller sets reaches the repository as is.
        return when (val result = repository.getRelatedRecords(
            params.filter,
            params.limit,
            params.include,
            params.assignee,
            params.includeResolved
        )) {
            is Result2.Success -> {
                // A success whose data is not an AiResponse makes this cast throw instead of
                // returning a Failure.
                Result2.Success(TicketSummaryResult(result.data as AiResponse))
            }
            is Result2.Failure -> {
                Result2.Failure(result.error)
            }
        }
    }
}
