/*
 * Requests a channel's agent list through the shared UseCaseExecutor and delivers the outcome to
 * one of two constructor callbacks. The callback runs inside withContext(Dispatchers.Main), so
 * execute must be called from a coroutine.
 */
package app.ai.analysis

import agent.usecases.FetchAgentListUseCase
import ai.result.Result2
import app.provider.AppProviders
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import usecase.UseCaseExecutor

/**
 * Coroutine-dispatching leaf for fetching the agents of a channel.
 * The result is reported through the callbacks on the main dispatcher.
 */
class ChannelAgentsLoader(
    private val request: FetchAgentListUseCase.RequestValues,
    private val onFailure: (httpCode: Any?, message: Any?) -> Any?,
    private val onSuccess: (agentList: Any?, size: Any?) -> Any?
) {

    suspend fun execute() {
        val useCaseExecutor = UseCaseExecutor.instance
        val fetchAgentListUseCase = AppProviders.provideGetChannelAgents()

        val result = useCaseExecutor.execute(fetchAgentListUseCase, request)

        when (result) {
            is Result2.Failure -> withContext(Dispatchers.Main) {
                // The failure callback receives the status code and message from the error, not
                // the error object itself.
                onFailure(result.error.statusCode, result.error.message)
            }
            is Result2.Success<*> -> withContext(Dispatchers.Main) {
                val successResult = result.data as FetchAgentListUseCase.ResponseValues
                // The size argument is the fixed value 1, not the number of agents in agentList.
                onSuccess(successResult.agentList, 1)
            }
        }
    }
}
