/*
 * Looks up the current agent's cached full name and, on the main thread, passes the formatted
 * transfer-by-current-agent message and that name to the callback.
 */
package app.ai.analysis

import com.zoho.support.R
import com.zoho.support.util.AppConstants
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import media.AgentCache

class TransferTranslateTask(
    private val agentId: String?,
    private val onResult: (String, String, String) -> Any?
) {
    suspend fun run() {
        // A null agent id or a missing IM session falls back to "0" for the lookup.
        val agentName = AgentCache.instance.getCachedFullName(
            agentId ?: "0",
            AppConstants.zohoIMSession?.serviceOrgId ?: "0"
        )
        withContext(Dispatchers.Main) {
            val message = AppConstants.instance.getString(
                R.string.common_im_chatTransfer_Message_by_currentAgent, agentName
            )
            onResult(message, agentName, "")
        }
    }
}
