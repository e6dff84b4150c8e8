/*
 * Fetches per-agent ticket counts from the analytics repository for an org, department, agent and
 * duration. executeUseCase casts the generic request to this class's RequestValue and delegates to
 * fetchAgentTicketCounts. That method wraps a successful AgentTicketsCountEntity in a
 * ResponseValue and passes a Failure through untouched.
 */
package app.reporting

import dalranor.AgentTicketsCountEntity
import ai.result.Result2
import app.data2.AnalyticsRepository
import usecase.UseCase

class GetAgentTicketCountsUseCase(private val repository: AnalyticsRepository) : UseCase() {

    override suspend fun executeUseCase(requestValues: UseCase.RequestValues): Result2<ResponseValue> {
        // A request of any other RequestValues type fails here with ClassCastException.
        return fetchAgentTicketCounts(requestValues as RequestValue)
    }

    protected suspend fun fetchAgentTicketCounts(requestValue: RequestValue): Result2<ResponseValue> {
        // The request's refresh flag is sent to the repository as isFirst; the names differ but
        // the Boolean is passed as is.
        val ticketCounts = repository.getAgentTicketCounts(
                orgId = requestValue.orgId,
                departmentId = requestValue.departmentId,
                agentId = requestValue.agentId,
                isFirst = requestValue.refresh,
                duration = requestValue.duration
        )
        return when (ticketCounts) {
            is Result2.Success -> {
                Result2.Success(ResponseValue(ticketCounts.data))
            }
            is Result2.Failure -> {
                ticketCounts
            }
        }
    }

    /**
     * Unlike the other reporting requests here, this one carries a refresh flag; duration stays a
     * raw String.
     */
    data class RequestValue(
            val orgId: Long,
            val departmentId: Long,
            val duration: String,
            val agentId: Long,
            val refresh: Boolean
    ) : UseCase.RequestValues

    data class ResponseValue(val ticketCounts: AgentTicketsCountEntity) : UseCase.ResponseValue

}
