/*
 * Fetches one thread of a ticket by ticket id and thread id. The flags here only go to the header
 * helper and are never sent as query parameters.
 */
package desk

import com.zoho.desk.provider.callbacks.ZDCallback
import com.zoho.desk.provider.utils.addHeaderParams
import com.zoho.desk.provider.utils.getFeatureFlags

internal class ThreadRequest(private val featureFlags: HashMap<String, Any>?,
                             private val api: DeskApi,
                             private val ticketId:String,
                             private val threadId: String,
                             private val callback: ZDCallback<*>,
                             private val orgId:String) : (String, HashMap<String, String>?) -> Unit {
    override fun invoke(token: String, headers: HashMap<String, String>?) {
        val headerParams = HashMap<String, Any>()
        headerParams.addHeaderParams(token, headers, orgId)
        // Skipped when the flags are null, which leaves just the headers that addHeaderParams
        // built from the token, extra headers and org id.
        featureFlags?.getFeatureFlags(headerParams)
        api.networkFor().getThread(
                ticketId,
                threadId,
                headerParams
        ).enqueue(callback as ZDCallback<Any?>)
    }
}
