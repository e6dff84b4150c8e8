package extension

import com.zoho.desk.marketplace.extension.ZDExtensionVisibleDepartments
import com.zoho.desk.provider.callbacks.ZDCallback

/**
 * The request body that reads the departments the installation is visible in: run by oAuthTokenCheck with the OAuth header value and the
 * client headers, it enqueues the call with the caller's callback.
 */
internal class GetExtensionVisibleDepartmentIdsCall(
    private val repository: ExtensionRepository,
    private val installationId: String,
    private val callback: ZDCallback<ZDExtensionVisibleDepartments>,
    private val orgId: String
) : (String, HashMap<String, String>?) -> Unit {

    override fun invoke(authToken: String, headers: HashMap<String, String>?) {
        repository.service().getExtensionVisibleDepartmentIds(installationId, header(authToken, headers, orgId)).enqueue(callback)
    }
}
