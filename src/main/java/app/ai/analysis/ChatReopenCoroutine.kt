/*
 * Produces the chat-reopen notice. It looks up the agent's cached full name, then switches to the
 * main thread to format the localized reopen message and deliver it through the callback.
 */
package app.ai.analysis

import com.zoho.support.R
import com.zoho.support.util.AppConstants
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import media.AgentCache

internal  class ChatReopenCoroutine(
    private val firstId : String,
    private val callback: Function3<@ParameterName(name = "finalMsg") String,
        @ParameterName(name = "additionalMsg") String, @ParameterName(name = "finalInput") String, Any?>

) {
    suspend fun run() {
        val agentProvider = AgentCache
        // The org id comes from the current session, or "0" when there is none.
        val closeAgent = agentProvider.getCachedFullName(firstId , AppConstants.zohoIMSession?.serviceOrgId ?: "0")
        withContext(Dispatchers.Main) {
            val message = AppConstants.instance.getString(
                R.string.common_im_chatReopen_Message, closeAgent
            )
            // Callback order: formatted message first, then the raw agent name, then an empty
            // input string.
            callback.invoke(message, closeAgent , "" )
        }
    }
}
