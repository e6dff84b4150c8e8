/*
 * Lists the views of a module, sending the module name and the feature flags as query parameters
 * and also passing the flags to the header helper.
 */
package desk

import com.zoho.desk.provider.callbacks.ZDCallback
import com.zoho.desk.provider.utils.addHeaderParams
import com.zoho.desk.provider.utils.getFeatureFlags

internal class ViewListRequest(private val featureFlags: HashMap<String, Any>?,
                               private val api: DeskApi,
                               private val callback: ZDCallback<*>,
                               private val orgId:String,
                               private val module:String) : (String, HashMap<String, String>?) -> Unit {
    override fun invoke(token: String, headers: HashMap<String, String>?) {
        val headerParams = HashMap<String, Any>()
        headerParams.addHeaderParams(token, headers, orgId)
        featureFlags?.getFeatureFlags(headerParams)
        val queryParams = HashMap<String, Any>()
        queryParams["module"] = module
        // Merged after module, so a flag keyed "module" replaces it; when the flags are null the
        // query holds only the module.
        queryParams.putAll(featureFlags?: HashMap())
        api.networkFor().listAllView(
                queryParams,
                headerParams
        ).enqueue(callback as ZDCallback<Any?>)
    }
}
