package extension

import com.zoho.desk.provider.callbacks.ZDCallback
import pairs.IdNamePairList

/**
 * The request body that reads the profiles the installation is visible to: run by oAuthTokenCheck with the OAuth header value and the
 * client headers, it enqueues the call with the caller's callback.
 */
internal class GetExtensionVisibleProfileIdsCall(
    private val repository: ExtensionRepository,
    private val installationId: String,
    private val callback: ZDCallback<IdNamePairList>,
    private val orgId: String
) : (String, HashMap<String, String>?) -> Unit {

    override fun invoke(authToken: String, headers: HashMap<String, String>?) {
        repository.service().getExtensionVisibleProfileIds(installationId, header(authToken, headers, orgId)).enqueue(callback)
    }
}
