package extension

import com.zoho.desk.marketplace.extension.ZDInstalledExtensionList
import com.zoho.desk.provider.callbacks.ZDCallback

/**
 * The request body that lists the portal's installed extensions: run by oAuthTokenCheck with the OAuth header value and the
 * client headers, it enqueues the call with the caller's callback.
 */
internal class GetInstalledExtensionListCall(
    private val repository: ExtensionRepository,
    private val optionalParam: HashMap<String, Any>?,
    private val callback: ZDCallback<ZDInstalledExtensionList>,
    private val orgId: String
) : (String, HashMap<String, String>?) -> Unit {

    override fun invoke(authToken: String, headers: HashMap<String, String>?) {
        repository.service().getInstalledExtensionList(optionalParam ?: HashMap(), header(authToken, headers, orgId)).enqueue(callback)
    }
}
