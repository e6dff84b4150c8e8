package extension

import com.zoho.desk.provider.callbacks.ZDCallback
import retrofit2.Call

/**
 * The request body that changes the state of one widget of the installation: run by oAuthTokenCheck with the OAuth header value and the
 * client headers, it enqueues the call with the caller's callback.
 */
internal class ModifyExtensionWidgetStateCall(
    private val repository: ExtensionRepository,
    private val installationId: String,
    private val widgetId: String,
    private val optionalParam: HashMap<String, Any>?,
    private val callback: ZDCallback<Unit>,
    private val orgId: String
) : (String, HashMap<String, String>?) -> Unit {

    override fun invoke(authToken: String, headers: HashMap<String, String>?) {
        @Suppress("UNCHECKED_CAST")
        (repository.service().modifyExtensionWidgetState(installationId, widgetId, optionalParam ?: HashMap(), header(authToken, headers, orgId)) as Call<Unit>).enqueue(callback)
    }
}
