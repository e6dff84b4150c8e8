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
internal class AlnoTorLoader(
    private val request: GetMessages.MessagesRequest,
    private val onFailure: (httpCode: Int, message: String?) -> Unit,
    private val onSuccess: (messages: Any?, size: Int) -> Unit
) {

    /**
     * Both callbacks run only after switching to Dispatchers.Main, so they may touch main-thread
     * state.
     */
    suspend fun execute() {
        val useCaseExecutor = UseCaseExecutor.getInstance()
        val getAlnoTorUseCase = AppProviders.provideGetIMAlnoTor()

        val result = useCaseExecutor.execute(getAlnoTorUseCase, request)

        when (result) {
            is Result2.Failure -> withContext(Dispatchers.Main) {
                // The raw statusCode is passed as is here, unlike the agent loaders, which derive
                // it through ErrorResponse.statusCodeOf.
                onFailure(result.error.statusCode, result.error.message)
            }
            is Result2.Success -> withContext(Dispatchers.Main) {
                // A success carrying any other data type throws ClassCastException, which
                // propagates out of execute().
                val successResult = result.data as GetMessages.MessagesResponse
                onSuccess(successResult.messageList, 1)
            }
        }
    }
}
