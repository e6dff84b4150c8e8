package extension

import com.zoho.desk.marketplace.extension.ZDExtensionMyCustomPermissions
import com.zoho.desk.provider.callbacks.ZDCallback

/**
 * The request body that reads the agent's custom permissions in the installation: run by oAuthTokenCheck with the OAuth header value and the
 * client headers, it enqueues the call with the caller's callback.
 */
internal class GetMyCustomPermissionsCall(
    private val repository: ExtensionRepository,
    private val installationId: String,
    private val callback: ZDCallback<ZDExtensionMyCustomPermissions>,
    private val orgId: String
) : (String, HashMap<String, String>?) -> Unit {

    override fun invoke(authToken: String, headers: HashMap<String, String>?) {
        repository.service().getMyCustomPermissions(installationId, header(authToken, headers, orgId)).enqueue(callback)
    }
}
