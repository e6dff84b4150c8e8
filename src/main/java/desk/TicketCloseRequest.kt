/*
 * Closes several tickets in one call by sending their ids as a list under "ids" in the body.
 */
package desk

import com.zoho.desk.provider.callbacks.ZDCallback
import com.zoho.desk.provider.utils.addHeaderParams

internal class TicketCloseRequest(private val ticketIds: List<String>,
                                  private val api: DeskApi,
                                  private val callback: ZDCallback<*>,
                                  private val orgId: String) : (String, HashMap<String, String>?) -> Unit {
    override fun invoke(token: String, headers: HashMap<String, String>?) {
        val headerParams = HashMap<String, Any>()
        headerParams.addHeaderParams(token, headers, orgId)
        // The list is sent unchanged, with no check for empty or repeated ids, so an empty list
        // still produces a request.
        val body = hashMapOf("ids" to this.ticketIds)
        api.networkFor().closeTickets(body, headerParams).enqueue(callback as ZDCallback<Any?>)
    }

}
