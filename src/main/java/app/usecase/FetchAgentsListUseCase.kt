/*
 * Fetches agents through AgentsRepository for a module filter and a list of inactive agents, and
 * wraps the returned list in ResponseValue. Because the use case is typed, requests and responses
 * need no casting. Both value classes are data classes with generated equality.
 */
package app.usecase

import agent.database.AgentsRepository
import agent2.Agents
import ai.result.ModuleFilter
import ai.result.Result2 as Result
import usecase.TypedUseCase as UseCase

class FetchAgentsListUseCase(private val repository: AgentsRepository) : UseCase<FetchAgentsListUseCase.FetchAgentsListRequestValue, FetchAgentsListUseCase.ResponseValue>() {

    /**
     * The generic parameters fix the request type, so no cast or ClassCastException path exists
     * here.
     */
    override suspend fun executeUseCase(requestValues: FetchAgentsListRequestValue) = fetchAgents(requestValues)

    /**
     * The when covers Success and Failure. A failure is rewrapped with its error.
     */
    protected suspend fun fetchAgents(requestValues: FetchAgentsListRequestValue): Result<ResponseValue> =
            when(val result= repository.fetchAgentDetails(requestValues.filter, requestValues.inactiveAgents)){
                is Result.Success -> Result.Success(ResponseValue(result.data))
                is Result.Failure -> Result.Failure(result.error)
            }

    /**
     * Both fields are forwarded unchanged to repository.fetchAgentDetails.
     */
    data class FetchAgentsListRequestValue(val filter: ModuleFilter,
                            val inactiveAgents: List<String>) : RequestValues

    data class ResponseValue(val agentsList: List<Agents>) : UseCase.ResponseValue
}
