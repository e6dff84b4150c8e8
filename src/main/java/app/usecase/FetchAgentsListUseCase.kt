package app.usecase

import agent.database.AgentsRepository
import ai.result.ModuleFilter
import ai.result.Result
import usecase.UseCase

class FetchAgentsListUseCase(private val repository: AgentsRepository) : UseCase() {

    override suspend fun executeUseCase(requestValues: RequestValues) = fetchAgents(requestValues as RequestValue)

    /**
     * The when covers Success and Failure. A failure is rewrapped with its error, and success data
     * is cast to a List whose element type is unchecked.
     */
    protected suspend fun fetchAgents(requestValues: RequestValue) =
            when(val result= repository.fetchAgentDetails(requestValues.filter, requestValues.inactiveAgents)){
                is Result.Success<*> -> Result.Success(ResponseValue(result.data as List<*>))
                is Result.Failure -> Result.Failure(result.error)
            }

    data class RequestValue(val filter: ModuleFilter,
                            val inactiveAgents: List<*>) : RequestValues

    data class ResponseValue(val agentsList: List<*>) : ResponseValues
}
