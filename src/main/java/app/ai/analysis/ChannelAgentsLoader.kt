package app.ai.analysis

import agent.usecases.FetchAgentListUseCase
import ai.result.Result2
import app.provider.AppProviders
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import usecase.UseCaseExecutor

/**
 * Coroutine-dispatching leaf for fetching the agents of a channel.
 * The result is reported through the callbacks on the main dispatcher.
 */
class ChannelAgentsLoader(
    private val request: FetchAgentListUseCase.RequestValues,
    private val onFailure: (httpCode: Int, message: String?) -> Unit,
    private val onSuccess: (agentList: Any?, size: Int) -> Unit
) {

    suspend fun execute() {
        val useCaseExecutor = UseCaseExecutor.getInstance()
        val fetchAgentListUseCase = AppProviders.provideGetChannelAgents()

        // Suspends until the use case returns; both callbacks then run on Dispatchers.Main.
        val result = useCaseExecutor.execute(fetchAgentListUseCase, request)

        when (result) {
            is Result2.Failure -> withContext(Dispatchers.Main) {
                // The code is derived from the whole error object, while the message is read from
                // it directly.
                val errorResponse = ErrorResponse.statusCodeOf(result.error)
                onFailure(errorResponse, result.error.message)
            }
            is Result2.Success -> withContext(Dispatchers.Main) {
                // A success carrying any other data type throws ClassCastException, which
                // propagates out of execute().
                val successResult = result.data as FetchAgentListUseCase.ResponseValues
                onSuccess(successResult.agentList, 1)
            }
        }
    }
}
