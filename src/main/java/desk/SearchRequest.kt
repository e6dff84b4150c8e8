/*
 * Searches across entities with a required search string, an optional module and any feature flags
 * as query parameters. The flags also pass through the header helper first, and the finished
 * header map is copied into a nullable-valued map before the queued call.
 */
package desk

import com.zoho.desk.provider.callbacks.ZDCallback
import com.zoho.desk.provider.utils.addHeaderParams
import com.zoho.desk.provider.utils.addModule
import com.zoho.desk.provider.utils.addSearchString
import com.zoho.desk.provider.utils.getFeatureFlags

internal class SearchRequest(private val featureFlags: HashMap<String, Any>?,
                                       private val api: DeskApi,
                             private val callback: ZDCallback<*>,
                             private val orgId:String,
                        private val module:String?,
                                private val searchString:String) : (String, HashMap<String, String>?) -> Unit {
    override fun invoke(token: String, headers: HashMap<String, String>?) {
        val headerParams = HashMap<String, Any>()
        headerParams.addHeaderParams(token, headers, orgId)
        featureFlags?.getFeatureFlags(headerParams)
        val queryParams = HashMap<String, Any>()
        // The module is added only when non-null. The search string is always passed on.
        module?.let { queryParams.addModule(it) }
        queryParams.addSearchString(searchString)
        // Flags are merged after the module and search string, so a flag using either of their
        // keys replaces that value. With null flags the query holds only what addModule and
        // addSearchString put in.
        queryParams.putAll(featureFlags?: HashMap())
        api.networkFor().searchAcrossEntities(
                queryParams,
                HashMap<String, Any?>(headerParams)
        ).enqueue(callback as ZDCallback<Any?>)
    }
}
