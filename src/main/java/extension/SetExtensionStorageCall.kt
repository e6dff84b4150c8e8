package extension

import com.zoho.desk.marketplace.extension.ZDExtensionStorage
import com.zoho.desk.provider.callbacks.ZDCallback

/**
 * The request body that writes one storage entry under key: run by oAuthTokenCheck with the OAuth header value and the
 * client headers, it enqueues the call with the caller's callback.
 */
internal class SetExtensionStorageCall(
    private val optionalParam: HashMap<String, Any>?,
    private val key: String,
    private val repository: ExtensionRepository,
    private val installationId: String,
    private val callback: ZDCallback<ZDExtensionStorage>,
    private val orgId: String
) : (String, HashMap<String, String>?) -> Unit {

    override fun invoke(authToken: String, headers: HashMap<String, String>?) {
        repository.service().setExtensionStorage(installationId, HashMap<String, Any>(optionalParam ?: HashMap()).apply { putIfAbsent("key", key) }, header(authToken, headers, orgId)).enqueue(callback)
    }
}
