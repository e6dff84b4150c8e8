package app.ai.analysis

import app.chat.GetBotList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.provider.AppProviders
import usecase.UseCaseExecutor
import ai.result.Result2

/**
 * Both callbacks run on the main thread. A result that is neither Success nor Failure invokes
 * neither.
 */
class BotFetchCoroutine(private val request: GetBotList.BotListRequest, private val onFailure: (Int, String?) -> Unit, private val onSuccess: (ArrayList<String?>?, Int) -> Unit, private val position: Int) {
    suspend fun run() {
        val executeResult = UseCaseExecutor.Companion.instance().execute(AppProviders.UseCaseProvider.provideGetIMBots(), request)


        if (executeResult is Result2.Failure) {
            withContext(Dispatchers.Main) {
                onFailure(executeResult.error.errorCode, executeResult.error.errorMessage)
            }
        } else if (executeResult is Result2.Success) {
            withContext(Dispatchers.Main) {
                val data = executeResult.data as GetBotList.BotListResponse
                val botModels = data.getBots()
                val botIds = ArrayList<String?>()
                for (model in botModels) {
                    // Ids keep response order, and null ids are kept as entries.
                    botIds.add(model.getBotId())
                }
                // position is returned unchanged so the caller can match the reply to its request.
                onSuccess(botIds, position)
            }
        }
    }
}
