/*
 * Reports an agent transfer. It resolves two cached names on the caller's dispatcher, the target
 * agent from firstId and the new agent from secondId, then runs TransferMessageSender on the main
 * thread to pass them to the callback.
 */
package app.ai.analysis

import com.zoho.support.util.AppConstants
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import media.AgentCache

internal  class SessionActionCoroutine(
    private val firstId : String?,
    private val secondId: String?,
    private val callback: Function3<@ParameterName(name = "finalMsg") String,
        @ParameterName(name = "additionalMsg") String, @ParameterName(name = "finalInput") String, Any?>

) {
    suspend fun run() {
        val agentProvider = AgentCache
        // A null id or session id is looked up as "0".
        val targetAgentName = agentProvider.getCachedFullName(firstId ?: "0", AppConstants.zohoIMSession?.serviceOrgId ?:"0" )
        val newAgentName = agentProvider.getCachedFullName( secondId ?: "0", AppConstants.zohoIMSession?.serviceOrgId ?: "0")
        // The message is delivered on the main thread
        withContext(Dispatchers.Main) {
            // The new agent's name is passed before the target's, so swapping these arguments
            // would swap the names the sender receives.
            TransferMessageSender(callback, newAgentName, targetAgentName).run()
        }
    }
}
