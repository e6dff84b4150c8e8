/*
 * Queries the repository for one agent record, which may be null. It passes a flag that is true
 * only when a refresh is requested and the network is available. Success is wrapped in
 * ResponseValue as is, while every failure is replaced by a generic UNKNOWN_ERROR.
 */
package agent.usecases

import agent.database.AgentsRepository
import agent2.Agents
import ai.result.ModuleFilter
import ai.result.Result2
import ai.result.Result2.Failure
import ai.result.Result2.Success
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import network.NetworkUtils
import usecase.UseCase

/**
 * A UseCase designed for getting an agent.
 *
 * **See Also:** `UseCase`
 */
class QueryAgentUseCase(private val agentRepository: AgentsRepository) :
        UseCase() {

    override suspend fun executeUseCase(requestValues: RequestValues)
            = execute(requestValues as RequestValue)

    protected suspend fun execute(requestValues: RequestValue): Result2<ResponseValue> {
        // The flag combines both conditions: refresh true with the network down gives false, as
        // does refresh false with the network up.
        val isNetworkAvailable =
                requestValues.refresh && NetworkUtils.isNetworkAvailable()
        // result.data is passed without a cast, and any Failure loses the repository's error
        // detail.
        return when (val result = agentRepository.getAgents(requestValues.filter, isNetworkAvailable)) {
            is Success -> Success(ResponseValue(result.data))
            is Failure -> Failure(ErrorResponse(ErrorResponse.ErrorCode.UNKNOWN_ERROR))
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

    /**
     * agent is nullable, so a successful query may still carry no record.
     */
    data class ResponseValue(
            val agent: Agents?
    ) : UseCase.ResponseValue
}
