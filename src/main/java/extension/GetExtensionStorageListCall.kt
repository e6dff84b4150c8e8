package extension

import com.zoho.desk.marketplace.extension.ZDExtensionStorageList
import com.zoho.desk.provider.callbacks.ZDCallback

/**
 * The request body that reads the storage entries that the query names: run by oAuthTokenCheck with the OAuth header value and the
 * client headers, it enqueues the call with the caller's callback.
 */
internal class GetExtensionStorageListCall(
    private val repository: ExtensionRepository,
    private val installationId: String,
    private val optionalParam: HashMap<String, Any>?,
    private val callback: ZDCallback<ZDExtensionStorageList>,
    private val orgId: String
) : (String, HashMap<String, String>?) -> Unit {

    override fun invoke(authToken: String, headers: HashMap<String, String>?) {
        repository.service().getExtensionStorageList(installationId, optionalParam ?: HashMap(), header(authToken, headers, orgId)).enqueue(callback)
    }
}
