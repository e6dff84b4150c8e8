/*
 * Resolves the agent ids in a ModuleFilter into a map from id string to AgentInfo, wrapped in a
 * Result2. Without refresh, fetchAgentMap reads local agents and keeps those whose agentId is
 * among the requested ids. If all of them are found it answers locally; otherwise it fetches only
 * the absent ids remotely and merges both sets. A refresh request, a failed local read or a failed
 * partial fetch each end in a fetch of every requested id. DOWNLOAD_FAILED is returned only if
 * that fetch fails too.
 */
package agent.usecases

import agent.AgentInfo
import agent.database.AgentsRepository
import agent2.Agents
import ai.result.ModuleFilter
import ai.result.Result2
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import usecase.UseCase

class FetchAgentMapUseCase(
    private val agentsRepository: AgentsRepository
) : UseCase() {

    data class RequestValues(
        val filter: ModuleFilter,
        val isRefresh: Boolean
    ) : UseCase.RequestValues

    data class ResponseValues(
        val agentsMap: Map<String, AgentInfo>
    ) : UseCase.ResponseValue

    override suspend fun executeUseCase(requestValues: UseCase.RequestValues): Any {
        return fetchAgentMap(requestValues as RequestValues)
    }

    protected suspend fun fetchAgentMap(requestValues: RequestValues): Any {
        val requiredIds = requestValues.filter.ids
        if (!requestValues.isRefresh) {
            // Serve from local agents when every requested id is present, otherwise fetch only the missing ones.
            when (val localAgents = agentsRepository.readLocal(requestValues.filter)) {
                is Result2.Success -> {
                    val localAgentsList = (localAgents.data as Iterable<*>).filterIsInstance<Agents>()
                        .filter { requiredIds.contains(it.agentId.toString()) }
                    // This compares counts, not contents. With ids 1,2,3 requested and locals 1
                    // and 3 found, the sizes 2 and 3 differ. The else branch then fetches id 2 and
                    // merges it with 1 and 3.
                    if (localAgentsList.size == requiredIds.size) {
                        return Result2.Success(ResponseValues(toAgentMap(localAgentsList)))
                    } else {
                        val localAgentIds = localAgentsList.map { agent -> agent.agentId.toString() }.toSet()
                        val missingAgentIds = requiredIds.filter {
                            !localAgentIds.contains(it) && it != ""
                        }
                        when (val remoteAgents = agentsRepository.fetchAgentsByIds(
                            requestValues.filter, missingAgentIds
                        )) {
                            is Result2.Success -> {
                                return Result2.Success(ResponseValues(toAgentMap(localAgentsList + remoteAgents.data)))
                            }
                            else -> {}
                        }
                    }
                }
                else -> {}
            }
        }
        // Reached on refresh or after any unsuccessful local path, and asks for all requested ids
        // again, including ones already found locally.
        when (val agents = agentsRepository.fetchAgentsByIds(requestValues.filter, requiredIds)) {
            is Result2.Success -> {
                return Result2.Success(ResponseValues(toAgentMap(agents.data)))
            }
            else -> {}
        }
        return Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.DOWNLOAD_FAILED, ""))
    }

    /**
     * associate keeps the last entry for a repeated id, so in the merged list a remote agent
     * overrides a local one with the same id.
     */
    private fun toAgentMap(agents: List<Agents>): Map<String, AgentInfo> = agents.associate {
        it.agentId.toString() to AgentInfo(
            firstName = it.firstName,
            lastName = it.lastName,
            fullName = it.fullName,
            photoURL = it.photoURL
        )
    }
}
