/*
 * Adds a time entry to a ticket. The body carries the request charge type plus every feature-flag
 * entry, and the same flags are also passed to the header helper.
 */
package desk

import com.zoho.desk.provider.callbacks.ZDCallback
import com.zoho.desk.provider.utils.addHeaderParams
import com.zoho.desk.provider.utils.getFeatureFlags

internal class TimeEntryAddRequest(private val featureFlags: HashMap<String, Any>?,
                                   private val api: DeskApi,
                                   private val ticketId: String,
                                   private val callback: ZDCallback<*>,
                                   private val orgId:String,
                                   private val requestChargeType:String) : (String, HashMap<String, String>?) -> Unit {
    override fun invoke(token: String, headers: HashMap<String, String>?) {
        val headerParams = HashMap<String, Any>()
        headerParams.addHeaderParams(token, headers, orgId)
        featureFlags?.getFeatureFlags(headerParams)
        val body = HashMap<String, Any>()
        body["requestChargeType"] = requestChargeType
        // Flags are merged after the charge type, so a flag named requestChargeType overrides the
        // constructor value. For example, if the constructor and the flags carry different charge
        // types, the flag's value is the one sent.
        body.putAll(featureFlags?: HashMap())
        api.networkFor().addNewTicketTimeEntry(
                ticketId,
                body,
                headerParams
        ).enqueue(callback as ZDCallback<Any?>)
    }
}
