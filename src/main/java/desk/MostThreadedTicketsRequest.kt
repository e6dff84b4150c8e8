/*
 * Requests the most threaded tickets, using the caller's extras as query parameters and passing
 * the header map to the feature-flag helper.
 */
package desk

import com.zoho.desk.provider.callbacks.ZDCallback
import com.zoho.desk.provider.utils.addHeaderParams
import com.zoho.desk.provider.utils.getFeatureFlags

internal class MostThreadedTicketsRequest(private val orgId: String,
                                          private val api: DeskApi,
                                          private val callback: ZDCallback<*>,
                                          private val extras: HashMap<String, Any>?) : (String, HashMap<String, String>?) -> Unit {
    override fun invoke(token: String, headers: HashMap<String, String>?) {
        val headerParams = HashMap<String, Any>()
        headerParams.addHeaderParams(token, headers, orgId)
        val queryParams = HashMap<String, Any>()
        queryParams.putAll(extras?: HashMap())
        // Called on the local copy rather than on extras, so nothing the helper does to its
        // receiver touches the caller's map. The copy is then widened to nullable values for the
        // network call.
        queryParams.getFeatureFlags(headerParams)
        api.networkFor().getMostThreadedTickets(
                HashMap<String, Any?>(queryParams), headerParams
        ).enqueue(callback as ZDCallback<Any?>)
    }
}
