package extension

import com.google.gson.JsonObject
import com.zoho.desk.provider.callbacks.ZDCallback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * The request body that calls an outside URL for the installation through the server: run by oAuthTokenCheck with the OAuth header value and the
 * client headers, it enqueues the call with the caller's callback.
 */
internal class InvokeExternalUrlCall(
    private val optionalParam: HashMap<String, RequestBody>?,
    private val requestURL: String,
    private val repository: ExtensionRepository,
    private val installationId: String,
    private val callback: ZDCallback<JsonObject>,
    private val orgId: String
) : (String, HashMap<String, String>?) -> Unit {

    override fun invoke(authToken: String, headers: HashMap<String, String>?) {
        val parts = HashMap(optionalParam ?: HashMap())
        parts.getOrPut("requestURL") { requestURL.toRequestBody("text/plain".toMediaTypeOrNull()) }
        repository.service().invokeExternalUrl(installationId, parts, header(authToken, headers, orgId)).enqueue(callback)
    }
}
