package extension

import com.zoho.desk.marketplace.extension.ZDMyInstalledExtensionList
import com.zoho.desk.provider.callbacks.ZDCallback

/**
 * The request body that lists the installations visible to the agent at location: run by oAuthTokenCheck with the OAuth header value and the
 * client headers, it enqueues the call with the caller's callback.
 */
internal class GetMyInstalledExtensionListCall(
    private val optionalParam: HashMap<String, Any>?,
    private val location: String?,
    private val repository: ExtensionRepository,
    private val callback: ZDCallback<ZDMyInstalledExtensionList>,
    private val orgId: String
) : (String, HashMap<String, String>?) -> Unit {

    override fun invoke(authToken: String, headers: HashMap<String, String>?) {
        repository.service().getMyInstalledExtensionList(withLocation(optionalParam, location), header(authToken, headers, orgId)).enqueue(callback)
    }
}
