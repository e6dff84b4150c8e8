/*
 * Fetches one agent for the filter's record id, with isRefresh passed on to the repository. On
 * success with refresh, the fetched agent goes through cacheAgentDetails and that call's return
 * value becomes the response; without refresh the fetched data is returned directly and may be
 * null. A failure whose error code is FORBIDDEN_MOBILE_ACCESS deletes the portal for that record
 * id before the failure is returned.
 */
package agent.usecases

import agent.database.AgentsRepository
import agent2.Agents
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.util.AppUtils
import com.zoho.support.util.clearLocalization
import ai.result.ModuleFilter
import ai.result.Result2
import usecase.TypedUseCase as UseCase

class AgentFetchUseCase(private val agentRepository: AgentsRepository) : UseCase<AgentFetchUseCase.RequestValue, AgentFetchUseCase.ResponseValue>() {

    override suspend fun executeUseCase(requestValues: RequestValue): Result2<ResponseValue> {
        clearLocalization(requestValues.filter.recordId.toString())
        val result = agentRepository.fetchAgent(requestValues.filter, requestValues.isRefresh)
        // With isRefresh true the response holds what cacheAgentDetails returns, not result.data
        // itself.
        return when (result) {
            is Result2.Success -> Result2.Success(
                ResponseValue(
                    if (requestValues.isRefresh)
                        agentRepository.cacheAgentDetails(result.data as Agents)
                    else result.data as Agents?
                )
            )
            else -> {
                // Only this error code triggers deletePortal; every other failure is returned with
                // no side effect.
                if (result.isFailure() && (result as Result2.Failure).error.errorCode == ErrorResponse.ErrorCode.FORBIDDEN_MOBILE_ACCESS)
                    AppUtils.deletePortal(requestValues.filter.recordId.toString())
                result as Result2.Failure
            }
        }
    }

    /**
     * isRefresh sets both the fetch mode and whether the fetched agent is cached.
     */
    data class RequestValue(val filter: ModuleFilter, val isRefresh: Boolean) : UseCase.RequestValues

    data class ResponseValue(val agent: Agents?) : UseCase.ResponseValue
}
