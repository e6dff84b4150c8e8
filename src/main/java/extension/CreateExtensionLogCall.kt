package extension

import com.zoho.desk.marketplace.extension.ZDExtensionLogs
import com.zoho.desk.provider.callbacks.ZDCallback

/**
 * The request body that writes one extension log entry: run by oAuthTokenCheck with the OAuth header value and the
 * client headers, it enqueues the call with the caller's callback.
 */
internal class CreateExtensionLogCall(
    private val repository: ExtensionRepository,
    private val optionalParam: HashMap<String, Any>?,
    private val callback: ZDCallback<ZDExtensionLogs>,
    private val orgId: String
) : (String, HashMap<String, String>?) -> Unit {

    override fun invoke(authToken: String, headers: HashMap<String, String>?) {
        repository.service().createExtensionLog(optionalParam ?: HashMap(), header(authToken, headers, orgId)).enqueue(callback)
    }
}
