/*
 * Returns the stored Agents record, which may be null, for a filter. It refreshes from the remote
 * source only when a refresh is requested and the network is available, and otherwise reads
 * locally. Repository failures are passed through unchanged.
 */
package agent.usecases

import agent.database.AgentsRepository
import agent2.Agents
import ai.result.ModuleFilter
import ai.result.Result2
import ai.result.Result2.Failure
import ai.result.Result2.Success
import network.NetworkUtils
import usecase.UseCase

/**
 * A UseCase designed for getting an agent.
 *
 * **See Also:** `UseCase`
 */
class GetAgentUseCase(private val agentRepository: AgentsRepository) :
        UseCase() {

    /**
     * The generic request is cast to RequestValue, so a request from another use case throws
     * ClassCastException.
     */
    override suspend fun executeUseCase(requestValues: RequestValues)
            = execute(requestValues as RequestValue)

    protected suspend fun execute(requestValues: RequestValue): Result2<ResponseValue> {
        // With refresh true but no network, the call silently falls back to the local read instead
        // of failing.
        val result = if (requestValues.refresh && NetworkUtils.isNetworkAvailable()) {
            agentRepository.refreshCache(requestValues.filter)
        } else {
            agentRepository.loadFromLocal(requestValues.filter)
        }

        // Success data is cast to a nullable Agents, so a null record is returned as success. Any
        // other result is cast to Failure and returned with the repository's own error.
        return when (result) {
            is Success -> Success(ResponseValue(result.data as Agents?))
            else -> result as Failure
        }
    }

    /**
     * The RequestValue received from the user.
     *
     * @see UseCase.RequestValues
     */
    data class RequestValue(
            val filter: ModuleFilter,
            val refresh: Boolean
    ) : UseCase.RequestValues

    data class ResponseValue(
            val agent: Agents?
    ) : UseCase.ResponseValue

    companion object
}
