/*
 * Loads the canned-message list through the shared UseCaseExecutor and reports the result to one
 * of two constructor callbacks. Only the callback invocation is wrapped in
 * withContext(Dispatchers.Main), so callers must invoke execute from a coroutine.
 */
package app.ai.analysis

import ai.result.Result2
import app.chat.GetMessages
import app.provider.AppProviders
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import usecase.UseCaseExecutor

/**
 * Coroutine-dispatching leaf for fetching the canned-message list.
 * The result is reported through the callbacks on the main dispatcher.
 */
internal class CannedMessagesLoader(
    private val request: GetMessages.RequestValues,
    private val onFailure: (httpCode: Any?, message: Any?) -> Any?,
    private val onSuccess: (messages: Any?, size: Any?) -> Any?
) {

    suspend fun execute() {
        val useCaseExecutor = UseCaseExecutor.instance
        val getCannedMessagesUseCase = AppProviders.provideGetIMCannedMessages()

        val result = useCaseExecutor.execute(getCannedMessagesUseCase, request)

        when (result) {
            is Result2.Failure -> withContext(Dispatchers.Main) {
                onFailure(result.error.statusCode, result.error.message)
            }
            is Result2.Success<*> -> withContext(Dispatchers.Main) {
                // This unchecked cast throws ClassCastException if the success data is not
                // GetMessages.ResponseValues.
                val successResult = result.data as GetMessages.ResponseValues
                // The size argument is always 1, whatever the length of messageList.
                onSuccess(successResult.messageList, 1)
            }
        }
    }
}
