/*
 * Lists layouts for one module. The module name and any extras form the query, the org-scoped
 * headers go alongside it, and the callback gets the queued result.
 */
package desk

import com.zoho.desk.provider.callbacks.ZDCallback
import com.zoho.desk.provider.utils.addHeaderParams

internal class LayoutListRequest(private val module: String,
                                 private val extras: HashMap<String, Any>?,
                                 private val api: DeskApi,
                                 private val callback: ZDCallback<*>,
                                 private val orgId: String) : (String, HashMap<String, String>?) -> Unit {
    override fun invoke(token: String, headers: HashMap<String, String>?) {
        val headerParams = HashMap<String, Any>()
        headerParams.addHeaderParams(token, headers, orgId)
        val queryParam = hashMapOf<String, Any>("module" to this.module)
        // Extras are applied after the module, so an extras key "module" wins over the constructor
        // value.
        queryParam.putAll(extras ?: HashMap())
        api.networkFor().getMyLayouts(
                queryParam, headerParams
        ).enqueue(callback as ZDCallback<Any?>)

    }

}
