/*
 * Fetches one agent's details through the shared UseCaseExecutor and hands the outcome to one of
 * two constructor callbacks. execute must be called from a coroutine, and only the callback call
 * is moved onto the main dispatcher.
 */
package app.ai.analysis

import agent.usecases.FetchAgentDetailsUseCase
import ai.result.Result2
import app.provider.AppProviders
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import usecase.UseCaseExecutor

/**
 * Coroutine-dispatching leaf for fetching a single agent's details.
 * The result is reported through the callbacks on the main dispatcher.
 */
class AgentLoader(
    private val request: FetchAgentDetailsUseCase.RequestValues,
    private val onFailure: (httpCode: Any?, message: Any?) -> Any?,
    private val onSuccess: (agent: Any?, size: Any?) -> Any?
) {

    suspend fun execute() {
        val useCaseExecutor = UseCaseExecutor.instance
        val fetchAgentDetailsUseCase = AppProviders.provideGetAgentByZuid()

        val result = useCaseExecutor.execute(fetchAgentDetailsUseCase, request)

        // withContext suspends execute until the callback returns on Main; the caller then resumes
        // on its own dispatcher.
        when (result) {
            is Result2.Failure -> withContext(Dispatchers.Main) {
                onFailure(result.error.statusCode, result.error.message)
            }
            is Result2.Success<*> -> withContext(Dispatchers.Main) {
                val successResult = result.data as FetchAgentDetailsUseCase.ResponseValues
                // The size argument is the constant 1, not a count taken from the response.
                onSuccess(successResult.agent, 1)
            }
        }
    }
}
