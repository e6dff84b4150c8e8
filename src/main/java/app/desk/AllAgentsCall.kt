/*
 * Function object that starts the list-all-agents request for a given callback, using the stored
 * key and parameters.
 */
package app.desk

import com.zoho.desk.provider.ZDAgentAPIHandler
import com.zoho.desk.provider.agents.ZDAgentList
import com.zoho.desk.provider.callbacks.ZDCallback

class AllAgentsCall(
    private val queryKey: String,
    private val queryParams: HashMap<String, String>
) : (ZDCallback<ZDAgentList>) -> Unit {
    override fun invoke(callback: ZDCallback<ZDAgentList>) {
        // Casting keeps the same map; only its static type widens.
        ZDAgentAPIHandler.listAllAgents(
            callback,
            queryKey,
            queryParams as HashMap<String, Any>
        )
    }
}
