/*
 * Lists tickets, using the caller's extras as query parameters after the feature-flag helper has
 * been given the org-scoped header map.
 */
package desk

import com.zoho.desk.provider.callbacks.ZDCallback
import com.zoho.desk.provider.utils.addHeaderParams
import com.zoho.desk.provider.utils.getFeatureFlags

internal class TicketListRequest(private val orgId: String,
                                 private val api: DeskApi,
                                 private val callback: ZDCallback<*>,
                                 private val extras: HashMap<String, Any>?) : (String, HashMap<String, String>?) -> Unit {
    override fun invoke(token: String, headers: HashMap<String, String>?) {
        val headerParams = HashMap<String, Any>()
        headerParams.addHeaderParams(token, headers, orgId)
        val queryParams = HashMap<String, Any>()
        // Extras are copied first so that getFeatureFlags below works on this local map and not on
        // the caller's. A null extras map leaves the query empty when the helper receives it.
        queryParams.putAll(extras?: HashMap())
        queryParams.getFeatureFlags(headerParams)
        api.networkFor().getAllTickets(
                queryParams,
                headerParams
        ).enqueue(callback as ZDCallback<Any?>)
    }
}
