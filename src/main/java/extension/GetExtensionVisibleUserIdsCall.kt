package extension

import com.zoho.desk.marketplace.extension.ZDExtensionVisibleUsers
import com.zoho.desk.provider.callbacks.ZDCallback

/**
 * The request body that reads the users the installation is visible to: run by oAuthTokenCheck with the OAuth header value and the
 * client headers, it enqueues the call with the caller's callback.
 */
internal class GetExtensionVisibleUserIdsCall(
    private val repository: ExtensionRepository,
    private val installationId: String,
    private val callback: ZDCallback<ZDExtensionVisibleUsers>,
    private val orgId: String
) : (String, HashMap<String, String>?) -> Unit {

    override fun invoke(authToken: String, headers: HashMap<String, String>?) {
        repository.service().getExtensionVisibleUserIds(installationId, header(authToken, headers, orgId)).enqueue(callback)
    }
}
