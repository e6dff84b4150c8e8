/*
 * Downloads image bytes and passes them to callbacks, turning non-200 responses and any thrown
 * error into a ZIMError from ZIMErrorFactory. The agent photo path blocks the caller while it
 * builds a URL with buildPhotoUrl, fetches it through the request sender and decrypts the body.
 * The closed-URL path runs on CommonUtils' scope and returns at once. It chooses by URL prefix
 * between a plain GET with service headers and a helper post whose body is decrypted.
 */
package app.agent.photo

import com.zoho.im.core.ZIMError
import im.repository.ChatRepository
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.http.URLBuilder
import io.ktor.http.Url
import io.ktor.util.toMap
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

internal class AgentImageLoader(
    private val authProvider: SdkAuthProvider,
    private val serviceDependency: ZIMServiceDependency,
    private val httpClient: HttpClient,
    private val dataStore: ChatRepository?,
    private val networkHelper: HttpRequestSender,
) : ImageViewBinder {
    override fun loadAgentImage(
        agentId: String,
        onSuccess: (ByteArray) -> Unit,
        onFailure: (ZIMError) -> Unit,
    ) {
        // runBlocking holds the calling thread until the fetch ends, so either callback has run
        // before loadAgentImage returns.
        runBlocking {
            try {
                val url = buildPhotoUrl(agentId)
                val resp = networkHelper.execute(url)
                if (resp.status != HttpStatusCode.OK) {
                    onFailure(ZIMErrorFactory.networkError("getAgentContactImage", resp))
                    // Returning here keeps onSuccess from running after the failure callback.
                    return@runBlocking
                }
                val payload = networkHelper.decryptBody(resp)
                onSuccess(CommonUtils.toBytes(payload))
            } catch (t: Throwable) {
                onFailure(ZIMErrorFactory.remoteThrowableError("getAgentContactImage", t))
            }
        }
    }

    override fun loadClosedUrlImage(
        url: String,
        onSuccess: (ByteArray?, String?, String?) -> Unit,
        onFailure: (ZIMError) -> Unit,
    ) {
        // The launched coroutine owns the whole request, so this method returns before either
        // callback fires; exceptions are caught inside the coroutine instead of reaching the
        // scope.
        CommonUtils.getScope().launch {
            try {
            val isChatService = url.startsWith(serviceDependency.serviceUrl)
            val httpResponse = if (!isChatService) {
                // URLs outside the chat service are fetched with a plain GET.
                val builder = HttpRequestBuilder()
                builder.url(url)
                builder.applyServiceHeaders(serviceDependency)
                builder.method = HttpMethod.Get
                HttpStatement(builder, httpClient).execute()
            } else {
                // Chat-service URLs go through the network helper as a relative
                // path plus their query parameters.
                val serviceUrl = serviceDependency.serviceUrl
                // For a URL equal to serviceUrl plus "files/get?id=5&id=6", path becomes
                // "files/get" and queryMap becomes {id="5,6"}, since repeated parameters are
                // joined with commas; the query therefore travels as form fields.
                val pathAndQuery = url.removePrefix(serviceUrl)
                val path = pathAndQuery.substringBefore('?')
                val queryMap = Url(url).parameters.toMap()
                    .mapValuesTo(HashMap<String, Any?>()) { (_, vs) -> vs.joinToString(",") }
                networkHelper.postForm(path, queryMap)
            }
            // A null response is reported as a failure with a fixed message rather than reaching
            // the status check.
            if (httpResponse == null) {
                onFailure(ZIMErrorFactory.remoteMessageError("getClosedUrlImage", "httpResponse is null"))
                return@launch
            }
            if (httpResponse.status != HttpStatusCode.OK) {
                onFailure(
                    ZIMErrorFactory.networkError(
                        "getClosedUrlImage",
                        httpResponse,
                    ),
                )
                return@launch
            }
            // The body is read the way it was requested: raw bytes for plain GETs, decrypted bytes
            // for chat-service responses.
            val bytes: ByteArray? = if (!isChatService) {
                httpResponse.body<ByteArray?>()
            } else {
                networkHelper.decryptBody(httpResponse)
            }
            // Missing headers give null; the parsed filename and extension go to onSuccess
            // alongside the bytes.
            val disposition = httpResponse.headers["content-disposition"]
            val parsed = MessageUtils.parseFilename(disposition)
            val ext = MessageUtils.extensionForMime(httpResponse.headers["content-type"])
            onSuccess(bytes, parsed, ext)
            } catch (t: Throwable) {
                onFailure(ZIMErrorFactory.remoteThrowableError("getClosedUrlImage", t))
            }
        }
    }

    /** Builds the agent photo download URL. */
    fun buildPhotoUrl(agentId: String): String {
        var baseUrl = serviceDependency.baseUrl
        val urlBuilder = URLBuilder(serviceDependency.baseUrl)
        // Hosts starting with "im." are reached through the "mproxy" host.
        if (urlBuilder.host.substringBefore('.') == "im") {
            urlBuilder.host = urlBuilder.host.replaceBefore('.', "mproxy")
            baseUrl = urlBuilder.toString()
        }
        return baseUrl + "contacts/downloadphoto?id=" + agentId
    }
}
