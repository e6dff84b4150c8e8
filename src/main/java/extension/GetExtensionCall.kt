package extension

import com.zoho.desk.marketplace.extension.ZDExtensionList
import com.zoho.desk.provider.callbacks.ZDCallback

/**
 * The request body that reads the extension with extensionId: run by oAuthTokenCheck with the OAuth header value and the
 * client headers, it enqueues the call with the caller's callback.
 */
internal class GetExtensionCall(
    private val optionalParam: HashMap<String, Any>?,
    private val repository: ExtensionRepository,
    private val callback: ZDCallback<ZDExtensionList>,
    private val orgId: String,
    private val extensionId: String
) : (String, HashMap<String, String>?) -> Unit {

    override fun invoke(authToken: String, headers: HashMap<String, String>?) {
        repository.service().getExtension(HashMap<String, Any>(optionalParam ?: HashMap()).apply { put("extensionId", extensionId) }, header(authToken, headers, orgId)).enqueue(callback)
    }
}
