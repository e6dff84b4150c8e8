/*
 * Builds the agent list for a request as AgentModel items wrapped in a Result2. executeUseCase
 * casts the request to RequestValues and passes it to fetchAgentListWithFallback, which either
 * refreshes straight from the repository or tries local agents first. fetchAgentList does the
 * refresh and turns any failure into a DOWNLOAD_FAILED error. toAgentList converts repository
 * Agents into models and puts an empty string in place of a missing email.
 */
package agent.usecases

import agent.database.AgentsRepository
import agent2.Agents
import ai.result.ModuleFilter
import ai.result.Result2
import channels.AgentModel
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import usecase.UseCase

class FetchAgentListUseCase(
    private val agentsRepository: AgentsRepository
) : UseCase() {

    data class RequestValues(
        val filter: ModuleFilter,
        val isRefresh: Boolean
    ) : UseCase.RequestValues

    data class ResponseValues(
        val agentList: List<AgentModel>
    ) : UseCase.ResponseValue

    override suspend fun executeUseCase(requestValues: UseCase.RequestValues): Any {
        // The cast throws ClassCastException if a request of another RequestValues type is passed
        // in.
        return fetchAgentListWithFallback(requestValues as RequestValues)
    }

    private suspend fun fetchAgentList(requestValues: RequestValues): Any {
        when (val agentsRes = agentsRepository.refreshAgentList(requestValues.filter)) {
            is Result2.Failure -> {
                // The repository's own failure detail is dropped, so callers only ever see
                // DOWNLOAD_FAILED from a refresh.
                return Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.DOWNLOAD_FAILED)) }
            is Result2.Success -> {
                return Result2.Success(ResponseValues(toAgentList(agentsRes.data.toList())))
            }
        }
    }

    protected suspend fun fetchAgentListWithFallback(requestValues: RequestValues): Any {
        if (requestValues.isRefresh) {
            return fetchAgentList(requestValues)
        } else {
            // Local agents are used unless they are missing or empty, then the list is refreshed.
            when (val agentsRes = agentsRepository.getLocalAgents(requestValues.filter)) {
                is Result2.Success -> {
                    val agentsList = agentsRes.data.toList()
                    if(agentsList.isNotEmpty()) {
                        return Result2.Success(ResponseValues(toAgentList(agentsRes.data)))
                    } else {
                        return fetchAgentList(requestValues)
                    }
                }
                else -> {}
            }
        }
        // Reached when the local read does not succeed, so a failing local read also leads to a
        // refresh rather than an error.
        return fetchAgentList(requestValues)
    }

    private fun toAgentList(agents: Iterable<Agents>): List<AgentModel> = agents.map {
        AgentModel(
            zuid = it.zuid,
            name = it.fullName,
            emailId = it.email ?: ""
        )
    }
}
