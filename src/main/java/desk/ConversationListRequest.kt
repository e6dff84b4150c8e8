/*
 * Fetches all conversations of a ticket. The headers come from the org id plus both feature-flag
 * helpers, and the same flag map then becomes the query, copied into a nullable-valued map for the
 * network call.
 */
package desk

import com.zoho.desk.provider.callbacks.ZDCallback
import com.zoho.desk.provider.utils.addHeaderParams
import com.zoho.desk.provider.utils.getFeatureFlags
import com.zoho.desk.provider.utils.skipPlainTextConversion

internal class ConversationListRequest(private val featureFlags: HashMap<String, Any>?,
                                         private val api: DeskApi,
                                         private val ticketId: String,
                                         private val callback: ZDCallback<*>,
                                         private val orgId:String) : (String, HashMap<String, String>?) -> Unit {
    override fun invoke(token: String, headers: HashMap<String, String>?) {
        val headerParams = HashMap<String, Any>()
        headerParams.addHeaderParams(token, headers, orgId)
        featureFlags?.skipPlainTextConversion(headerParams)
        // Both helpers take the flag map as receiver and the header map as argument. They run
        // before the copy below, so the query sees the flag map as they leave it.
        featureFlags?.getFeatureFlags(headerParams)
        val queryParams = HashMap<String, Any>()
        queryParams.putAll(featureFlags?: HashMap())
        api.networkFor().getAllConversation(
                ticketId,
                HashMap<String, Any?>(queryParams),
                headerParams
        ).enqueue(callback as ZDCallback<Any?>)
    }
}
