package app.ai.analysis

import agent.usecases.FetchAgentDetailsUseCase
import ai.result.Result2
import app.provider.AppProviders
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import usecase.UseCaseExecutor

/**
 * Coroutine-dispatching leaf for fetching a single agent's details.
 * The result is reported through the callbacks on the main dispatcher.
 */
class AgentLoader(
    private val request: FetchAgentDetailsUseCase.FetchAgentDetailsRequestValues,
    private val onFailure: (httpCode: Int, message: String?) -> Unit,
    private val onSuccess: (agent: Any?, size: Int) -> Unit
) {

    suspend fun execute() {
        val useCaseExecutor = UseCaseExecutor.getInstance()
        val fetchAgentDetailsUseCase = AppProviders.provideGetAgentByZuid()

        // Suspends until the use case returns; both callbacks then run on Dispatchers.Main.
        val result = useCaseExecutor.execute(fetchAgentDetailsUseCase, request)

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
                val successResult = result.data as FetchAgentDetailsUseCase.FetchAgentDetailsResponseValues
                onSuccess(successResult.agent, 1)
            }
        }
    }
}
