/*
 * Loads one ticket's details, using the feature flags both for the header helper and directly as
 * the query map.
 */
package desk

import com.zoho.desk.provider.callbacks.ZDCallback
import com.zoho.desk.provider.utils.addHeaderParams
import com.zoho.desk.provider.utils.getFeatureFlags

internal class TicketDetailRequest(private val orgId:String,
                                   private val featureFlags: HashMap<String, Any>?,
                                   private val api: DeskApi,
                                   private val ticketId: String,
                                   private val callback: ZDCallback<*>) : (String, HashMap<String, String>?) -> Unit {
    override fun invoke(token: String, headers: HashMap<String, String>?) {
        val headerParams = HashMap<String, Any>()
        headerParams.addHeaderParams(token, headers, orgId)
        featureFlags?.getFeatureFlags(headerParams)
        api.networkFor().getTicketDetail(
                ticketId,
                featureFlags ?: HashMap(),
                headerParams
        ).enqueue(callback as ZDCallback<Any?>)
    }
}
