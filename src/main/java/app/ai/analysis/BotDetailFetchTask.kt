/*
 * Fetches IM bot details through the use-case executor and turns the result into either an error
 * callback or an assignment message. A failure forwards its status code and message. A success
 * builds one of two messages, depending on whether the chat was auto-assigned or assigned to the
 * bot by an agent. The callbacks shown are invoked on the main thread.
 */
package app.ai.analysis

import ai.result.Result2
import app.chat.GetBot
import app.provider.AppProviders
import com.zoho.support.R
import com.zoho.support.util.AppConstants
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import media.AgentCache
import usecase.UseCaseExecutor

class BotDetailFetchTask(
    private val request: GetBot.RequestValues,
    private val errorCallback: (Any?, Any?) -> Any?,
    private val isAutoAssigned: Boolean,
    private val onAssigned: (String, String, String) -> Any?,
    private val agentId: String
) {
    suspend fun run() {
        val executor = UseCaseExecutor.instance
        val useCase = AppProviders.UseCaseProvider.provideGetIMBotDetail()
        
        when (val result = executor.execute(useCase, request)) {
            is Result2.Failure -> withContext(Dispatchers.Main) {
                errorCallback.invoke(result.error.statusCode, result.error.message)
            }
            is Result2.Success<*> -> withContext(Dispatchers.Main) {
                val botResponse = result.data as GetBot.ResponseValues
                // A null bot name becomes an empty string, so the message is still formatted.
                val botName = botResponse.bot.name.orEmpty()
                if (isAutoAssigned) {
                    val msg = AppConstants.instance.getString(R.string.common_im_chatAssigned_to_Bot, botName)
                    onAssigned(msg, botName, "")
                } else {
                    // The agent-name lookup runs in a new IO scope that this task does not await,
                    // so run can return before onAssigned fires on this path.
                    CoroutineScope(Dispatchers.IO).launch {
                        val agentName = AgentCache.instance.getCachedFullName(agentId, AppConstants.zohoIMSession?.serviceOrgId ?: "0")
                        withContext(Dispatchers.Main) {
                            val msg = AppConstants.instance.getString(R.string.common_im_chatAssigned_to_Bot_by_Agent, botName, agentName)
                            onAssigned(msg, botName, agentName)
                        }
                    }
                }
            }
        }
    }
}
