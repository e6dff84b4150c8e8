package extension

import com.zoho.desk.provider.callbacks.ZDCallback
import retrofit2.Call

/**
 * The request body that deletes the storage entries that the query names: run by oAuthTokenCheck with the OAuth header value and the
 * client headers, it enqueues the call with the caller's callback.
 */
internal class DeleteExtensionStorageCall(
    private val repository: ExtensionRepository,
    private val installationId: String,
    private val optionalParam: HashMap<String, Any>?,
    private val callback: ZDCallback<Unit>,
    private val orgId: String
) : (String, HashMap<String, String>?) -> Unit {

    override fun invoke(authToken: String, headers: HashMap<String, String>?) {
        @Suppress("UNCHECKED_CAST")
        (repository.service().deleteExtensionStorage(installationId, optionalParam ?: HashMap(), header(authToken, headers, orgId)) as Call<Unit>).enqueue(callback)
    }
}
