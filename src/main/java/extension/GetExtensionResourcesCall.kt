package extension

import com.zoho.desk.marketplace.extension.ZDExtensionResources
import com.zoho.desk.provider.callbacks.ZDCallback

/**
 * The request body that reads the installation's resources of one type: run by oAuthTokenCheck with the OAuth header value and the
 * client headers, it enqueues the call with the caller's callback.
 */
internal class GetExtensionResourcesCall(
    private val repository: ExtensionRepository,
    private val installationId: String,
    private val resourceType: String,
    private val callback: ZDCallback<ZDExtensionResources>,
    private val orgId: String
) : (String, HashMap<String, String>?) -> Unit {

    override fun invoke(authToken: String, headers: HashMap<String, String>?) {
        repository.service().getExtensionResources(installationId, resourceType, header(authToken, headers, orgId)).enqueue(callback)
    }
}
