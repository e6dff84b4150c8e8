/*
 * Syncs agent statuses for a filter through the repository and returns the synced agents as a
 * list, or passes the failure back.
 */
package agent.usecases

import agent.database.AgentsRepository
import agent2.Agents
import ai.result.ModuleFilter
import ai.result.Result2
import usecase.TypedUseCase as UseCase

class AgentsListUseCase(private val agentsRepository: AgentsRepository) :
    UseCase<AgentsListUseCase.RequestValue, AgentsListUseCase.ResponseValue>() {

    override suspend fun executeUseCase(requestValues: RequestValue): Result2<ResponseValue> {

        val result = agentsRepository.syncAgentStatuses(requestValues.filter)
        return if (result is Result2.Success)
            // toList builds a List from result.data, whatever collection type the repository
            // returns.
            Result2.Success(ResponseValue(result.data.toList()))
        else
            result as Result2.Failure
    }


    data class RequestValue(val filter: ModuleFilter) : UseCase.RequestValues

    data class ResponseValue(val agents: List<Agents>) : UseCase.ResponseValue
}
