/*
 * Builds an agent's display model, along with the agent's id as a string, from the agents
 * repository. Unless a refresh is requested, it reads the local store first and falls back to a
 * remote refresh when that read fails. executeUseCase casts the generic request and hands it to
 * execute, which picks the path. loadAgent wraps the remote refresh, and toAgent maps the stored
 * record to an AgentModel.
 */
package agent.usecases

import agent.database.AgentsRepository
import agent2.Agents
import ai.result.ModuleFilter
import ai.result.Result2
import ai.result.Result2.Failure
import ai.result.Result2.Success
import channels.AgentModel
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import usecase.UseCase

/**
 * A UseCases designed for fetching agent.
 *
 * **See Also**: [UseCase]
 */
class FetchAgentDetailsUseCase(private val agentsRepository: AgentsRepository)
        : UseCase() {

    /**
     * Any refresh failure is replaced by a DOWNLOAD_FAILED error, so the repository's own error
     * detail does not reach the caller.
     */
    private suspend fun loadAgent(requestValues: RequestValues): Result2<ResponseValues> {
        return when (val result = agentsRepository.refreshCache(requestValues.filter)) {
            is Failure -> Failure(ErrorResponse(ErrorResponse.ErrorCode.DOWNLOAD_FAILED))
            is Success -> {
                // The success data is cast to Agents twice: once to build the AgentModel and once
                // to read agentId, which becomes the string in ResponseValues.
                Success(
                        ResponseValues(
                                toAgent(result.data as Agents),
                                (result.data as Agents).agentId.toString()
                        )
                )
            }
        }
    }

    /**
     * The generic request is cast to this class's RequestValues, so a request object from another
     * use case throws ClassCastException here.
     */
    override suspend fun executeUseCase(requestValues: UseCase.RequestValues)
            = execute(requestValues as RequestValues)

    protected suspend fun execute(requestValues: RequestValues)
            : Result2<ResponseValues> {
        // A refresh skips the local store entirely. Without one, a failed local read still
        // triggers a remote refresh, so a non-refresh call can end in DOWNLOAD_FAILED.
        return if (requestValues.isRefresh) {
            loadAgent(requestValues)
        } else when (val result = agentsRepository.loadFromLocal(requestValues.filter)) {
            is Success -> Success(
                    ResponseValues(
                            toAgent(result.data as Agents),
                            (result.data as Agents).agentId.toString()
                    )
            )
            is Failure -> loadAgent(requestValues)
        }
    }

    /**
     * A null email becomes an empty string, so AgentModel always receives a non-null email.
     */
    private fun toAgent(agent: Agents)
            = AgentModel(agent.zuid, agent.fullName, agent.email?: "")

    /**
     * The [RequestValues] received from the user.
     *
     * @see UseCase.RequestValues
     */
    data class RequestValues(
            val filter: ModuleFilter,
            val isRefresh: Boolean
    ) : UseCase.RequestValues

    /**
     * agentId holds the record's agentId converted with toString.
     */
    data class ResponseValues(
            val agent: AgentModel,
            val agentId: String
    ) : UseCase.ResponseValue
}
