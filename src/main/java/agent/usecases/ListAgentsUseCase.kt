/*
 * Returns a list of Agents records for a filter. A non-refresh request reads the local store. A
 * refresh first clears AgentCache and then, based on the filter's entityId, refreshes one team's
 * list or fetches all agents. Whatever the repository returns is narrowed to Agents elements
 * before being wrapped in ResponseValue.
 */
package agent.usecases

import agent.database.AgentsRepository
import agent2.Agents
import ai.result.ModuleFilter
import ai.result.Result2
import ai.result.Result2.Failure
import ai.result.Result2.Success
import media.AgentCache
import usecase.UseCase

class ListAgentsUseCase(private val agentsRepository: AgentsRepository)
    : UseCase() {

    /**
     * The generic request is cast to RequestValue, so a mismatched request type throws
     * ClassCastException.
     */
    override suspend fun executeUseCase(requestValues: RequestValues)
        = execute(requestValues as RequestValue)

    protected suspend fun execute(requestValues: RequestValue)
        : Result2<ResponseValue> {
        val result = when {
            // Unlike a refresh, the local read here does not touch AgentCache.
            !requestValues.refresh -> agentsRepository.readLocal(requestValues.filter)
            else -> {
                // The cache is cleared before the remote call is made, whether or not that call
                // succeeds.
                AgentCache.clearCache()
                // A team's list (the filter's entity is the team) is its members; the others page through all agents.
                if (requestValues.filter.entityId != 0L) agentsRepository.refreshList(requestValues.filter)
                else agentsRepository.fetchAllAgents(requestValues.filter)
            }
        }

        // The success data must be an Iterable. filterIsInstance keeps only Agents elements, so a
        // list of agentA, null and a string yields just agentA.
        return when(result) {
            is Success -> Success(ResponseValue((result.data as Iterable<*>).filterIsInstance<Agents>()))
            else -> result as Failure
        }
    }

    /**
     * The [RequestValue] received from the user.
     *
     * @see UseCase.RequestValues
     */
    data class RequestValue(
            val filter: ModuleFilter,
            val refresh: Boolean
    ) : UseCase.RequestValues

    data class ResponseValue(
            val agentsList: List<Agents>
    ) : UseCase.ResponseValue
}
