package extension

import com.zoho.desk.marketplace.extension.ZDMyInstalledExtension
import com.zoho.desk.provider.callbacks.ZDCallback

/**
 * The request body that reads one installation visible to the agent at location: run by oAuthTokenCheck with the OAuth header value and the
 * client headers, it enqueues the call with the caller's callback.
 */
internal class GetMyInstalledExtensionCall(
    private val optionalParam: HashMap<String, Any>?,
    private val location: String?,
    private val repository: ExtensionRepository,
    private val installationId: String,
    private val callback: ZDCallback<ZDMyInstalledExtension>,
    private val orgId: String
) : (String, HashMap<String, String>?) -> Unit {

    override fun invoke(authToken: String, headers: HashMap<String, String>?) {
        repository.service().getMyInstalledExtension(installationId, withLocation(optionalParam, location), header(authToken, headers, orgId)).enqueue(callback)
    }
}
