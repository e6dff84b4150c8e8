/*
 * Runs the bot-list use case, then switches to the main dispatcher to report either the failure's
 * status code and message or the list of bot ids together with the caller's position.
 */
package app.ai.analysis

import app.chat.GetBotList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.provider.AppProviders
import usecase.UseCaseExecutor
import ai.result.Result2

class BotFetchCoroutine(private val request: GetBotList.RequestValues, private val onFailure: (Any?, Any?) -> Any?, private val onSuccess: (Any?, Any?) -> Any?, private val position: Int) {
    suspend fun run() {
        // Suspends until the executor returns; a result that is neither Failure nor Success
        // produces no callback at all.
        val executeResult = UseCaseExecutor.instance.execute(AppProviders.UseCaseProvider.provideGetIMBots(), request)


        if (executeResult is Result2.Failure) {
            withContext(Dispatchers.Main) {
                onFailure(executeResult.error.statusCode, executeResult.error.message)
            }
        } else if (executeResult is Result2.Success<*>) {
            withContext(Dispatchers.Main) {
                val data = executeResult.data as GetBotList.ResponseValues
                val botModels = data.bots
                // Ids keep the order of data.bots and may be null; for example, bots a and b with
                // position 3 call onSuccess([a, b], 3).
                val botIds = ArrayList<String?>()
                for (model in botModels) {
                    botIds.add(model.botId)
                }
                onSuccess(botIds, position)
            }
        }
    }
}
