package app.agent.photo

import im.repository.ChatRepository
import kotlin.reflect.javaType
import kotlin.reflect.typeOf

internal class AgentImageLoader(
    private val authProvider: SdkAuthProvider,
    private val serviceDependency: ZIMServiceDependency,
    private val httpClient: v20.a_2,
    private val dataStore: ChatRepository?,
    private val networkHelper: HttpRequestSender,
) : ImageViewBinder {
    override fun loadAgentImage(
        agentId: String,
        onSuccess: (ByteArray) -> Unit,
        onFailure: (ZIMError) -> Unit,
    ) {
        e50.i_2.f {
            try {
                val url = buildPhotoUrl(agentId)
                val resp = networkHelper.execute(url)
                if (resp.f() != n30.a0_2.c.B()) {
                    onFailure(ZIMErrorFactory.responseError("getAgentContactImage", resp))
                    return@f
                }
                // A missing decrypted body is passed on as an empty array, so onSuccess here never
                // receives null.
                val payload = networkHelper.decryptBody(resp) ?: ByteArray(0)
                onSuccess(CommonUtils.toBytes(payload))
            } catch (t: Throwable) {
                onFailure(ZIMErrorFactory.remoteThrowableError("getAgentContactImage", t))
            }
        }
    }

    @OptIn(ExperimentalStdlibApi::class)
    override fun loadClosedUrlImage(
        url: String,
        onSuccess: (ByteArray?, String?, String?) -> Unit,
        onFailure: (ZIMError) -> Unit,
    ) {
        e50.i_2.d(CommonUtils.getScope()) {
            // This prefix test picks both how the request is sent and, later, how the body is
            // read.
            val isChatService = url.startsWith(serviceDependency.getServiceUrl())
            val httpResponse = if (!isChatService) {
                // URLs outside the chat service are fetched with a plain GET.
                val builder = i30.c_2()
                i30.e_2.c(builder, url)
                ViewUtils.configureRequest(builder, serviceDependency)
                builder.n(n30.y_2.b.b())
                k30.g_2(builder, httpClient).c()
            } else {
                // Chat-service URLs go through the network helper as a relative
                // path plus their query parameters.
                val serviceUrl = serviceDependency.getServiceUrl()
                val pathAndQuery = url.removePrefix(serviceUrl)
                // The query string is cut from the path and sent separately, e.g. "files/get?id=7"
                // gives path "files/get".
                val path = pathAndQuery.substringBefore('?')
                // Repeated query keys collapse into one comma-joined value, so id=1&id=2 becomes
                // "1,2".
                val queryMap = t30.b0_2.f(n30.p0_2.c(url).h())
                    .mapValuesTo(HashMap()) { (_, vs) -> vs.joinToString(",") }
                networkHelper.postForm(path, queryMap)
            }
            if (httpResponse == null) {
                onFailure(ZIMErrorFactory.remoteMessageError("getClosedUrlImage", "httpResponse is null"))
                return@d
            }
            if (httpResponse.f() != n30.a0_2.c.B()) {
                onFailure(
                    ZIMErrorFactory.responseError(
                        "getClosedUrlImage",
                        httpResponse,
                    ),
                )
                return@d
            }
            // Either branch may yield null bytes, which onSuccess accepts as is.
            val bytes: ByteArray? = if (!isChatService) {
                val type = typeOf<ByteArray?>()
                httpResponse.e0().a(a40.b_2.c(type.javaType, ByteArray::class, type)) as ByteArray?
            } else {
                networkHelper.decryptBody(httpResponse)
            }
            val disposition = httpResponse.a()["content-disposition"]
            val parsed = MessageUtils.parseFilename(disposition)
            val ext = MessageUtils.extensionForMime(httpResponse.a()["content-type"])
            onSuccess(bytes, parsed, ext)
        }
    }

    /** Builds the agent photo download URL. */
    fun buildPhotoUrl(agentId: String): String {
        // The base URL must end with '/' because the download path is appended directly.
        var baseUrl = serviceDependency.getBaseUrl()
        val urlBuilder = n30.p0_2.a(serviceDependency.getBaseUrl())
        // Hosts starting with "im." are reached through the "mproxy" host.
        if (urlBuilder.j().substringBefore('.') == "im") {
            urlBuilder.w(urlBuilder.j().replaceBefore('.', "mproxy"))
            baseUrl = urlBuilder.toString()
        }
        return baseUrl + "contacts/downloadphoto?id=" + agentId
    }
}
