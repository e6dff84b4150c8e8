/*
 * Looks up an agent's cached full name and, on the main thread, passes the formatted chat-accept
 * message, that name and an empty third value to the callback.
 */
package app.ai.analysis

import com.zoho.support.R
import com.zoho.support.util.AppConstants
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import media.AgentCache

class AcceptMessageTask(
    private val agentId: String,
    private val onResult: (String, String, String) -> Any?
) {
    suspend fun run() {
        // With no IM session, the org id falls back to "0".
        val agentName = AgentCache.instance.getCachedFullName(agentId, AppConstants.zohoIMSession?.serviceOrgId ?: "0")
        withContext(Dispatchers.Main) {
            val msg = AppConstants.instance.getString(R.string.common_im_chatAccept_Message, agentName)
            onResult(msg, agentName, "")
        }
    }
}
