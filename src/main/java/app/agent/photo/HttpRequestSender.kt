/*
 * Sends HTTP requests to the service for one org, choosing between an encrypted and a plain form
 * on each call from the org's AuthState. In the Authenticated state the query and/or body go
 * through the state's encryptor, the result replaces the query or body, and its credentials become
 * headers via MultipartEncoder.addWafHeaders. In the SelectionCallback state the raw values go
 * out, and postForm and uploadMultipart send query params as headers. Each request method builds a
 * fresh HttpRequestBuilder, applies the service headers after URL and body, sets the method and
 * executes. Encrypted responses are read back with decryptBodyBytes or decryptBody, which need the
 * Waf-Encryption-Key header.
 */
package app.agent.photo

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.forms.MultiPartFormDataContent
import io.ktor.client.request.header
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.Url
import io.ktor.http.content.NullBody
import io.ktor.http.content.OutgoingContent
import io.ktor.http.content.PartData
import io.ktor.http.content.TextContent
import io.ktor.util.decodeBase64Bytes
import io.ktor.util.decodeBase64String
import io.ktor.util.encodeBase64
import io.ktor.util.reflect.typeInfo

class HttpRequestSender(
    private val httpClient: HttpClient,
    private val serviceDependency: ZIMServiceDependency
) {
    /**
     * Read once at construction, and concatenated straight onto endpoints with no separator, so
     * each endPoint must continue exactly where this string ends.
     */
    private val baseUrl = serviceDependency.serviceUrl

    /**
     * Looked up on every call rather than cached, so a change to the org's encryption setting
     * applies from the next request.
     */
    private fun getModeState(): AuthState =
        serviceDependency.config.getOrgEncryption(serviceDependency.serviceOrgId)

    /**
     * Joins non-null entries as key=value pairs split by '&', in the map's iteration order, with
     * each value appended in its string form. For {a=1, b=null, c=x} this gives "a=1&c=x"; a null
     * map, an empty map or all-null values give "".
     */
    private fun buildQueryParams(
        optionalParams: HashMap<String, Any?>?
    ): String {
        val builder = StringBuilder()
        optionalParams?.let {
            if (it.isNotEmpty()) it.forEach { (key, value) ->
                try {
                    // A null value drops the whole pair rather than writing "key=".
                    value?.let { builder.append(key).append("=").append(value).append("&") }
                } catch (_: Exception) {
                }
            }
            // Reached when every value was null, leaving nothing to trim.
            if (builder.isEmpty()) return ""
            // drop the trailing '&'
            if (builder.isNotEmpty()) return builder.substring(0, builder.length - 1)
        }
        return ""
    }

    /**
     * Sends a POST to a full URL given as endpoint, not to one relative to baseUrl.
     */
    suspend fun execute(endpoint: String): HttpResponse {
        val orgId = serviceDependency.serviceOrgId
        val state = getModeState()
        val httpReqBuilder = HttpRequestBuilder()
        // In the plain state the endpoint, including any query, is used unchanged.
        if (state is AuthState.SelectionCallback) httpReqBuilder.url(endpoint)
        if (state is AuthState.Authenticated) {
            val security = state.encryptor
            val parsed = Url(endpoint)
            // A query present is encrypted from its encoded form; with none, encryptValue yields
            // credentials with no query payload.
            val encryptedValue = if (!parsed.parameters.isEmpty()) {
                security.encryptQuery(orgId, parsed.encodedQuery)
            } else {
                MultipartEncoder.encryptValue(security, orgId)
            }
            val qString = encryptedValue.encryptedValue?.toString()?.takeIf { it.isNotBlank() }?.let { "?$it" } ?: ""
            // Only protocol, host and encoded path are kept from the parsed endpoint; the plain
            // query is replaced by the encrypted one.
            httpReqBuilder.url("${parsed.protocol.name}://${parsed.host}${parsed.encodedPath}$qString")
            MultipartEncoder.addWafHeaders(httpReqBuilder, encryptedValue.wafCredentials)
        }
        // Applied after the URL and credential headers so the service headers land on the finished
        // builder.
        httpReqBuilder.applyServiceHeaders(serviceDependency)
        httpReqBuilder.method = HttpMethod.Post
        return HttpStatement(httpReqBuilder, httpClient).execute()
    }

    /**
     * Sends a GET to baseUrl plus endPoint; returns null without sending when building or
     * encrypting the query throws.
     */
    suspend fun postForm(
        endPoint: String,
        queryParams: HashMap<String, Any?>?
    ): HttpResponse? {
        val httpReqBuilder = HttpRequestBuilder()
        val state = getModeState()
        if (state is AuthState.Authenticated) {
            val security = state.encryptor
            val encryptedValue = kotlin.runCatching {
                val payloadValue = buildQueryParams(queryParams)
                if (payloadValue.isNotBlank()) {
                    security.encryptQuery(serviceDependency.serviceOrgId, payloadValue)
                } else {
                    MultipartEncoder.encryptValue(security, serviceDependency.serviceOrgId)
                }
            }.getOrElse { return null }
            // Only a null value omits the '?' here; a blank value is not filtered as it is in
            // execute.
            val qString = encryptedValue.encryptedValue?.let { "?$it" } ?: ""
            httpReqBuilder.url("${baseUrl}$endPoint$qString")
            MultipartEncoder.addWafHeaders(httpReqBuilder, encryptedValue.wafCredentials)
        }
        if (state is AuthState.SelectionCallback) {
            httpReqBuilder.url("${baseUrl}$endPoint")
            // In the plain state params travel as headers, not in the URL; Ktor's header skips
            // null values.
            queryParams?.forEach { (key, value) -> httpReqBuilder.header(key, value) }
        }
        httpReqBuilder.applyServiceHeaders(serviceDependency)
        httpReqBuilder.method = HttpMethod.Get
        return HttpStatement(httpReqBuilder, httpClient).execute()
    }

    /** The body as text (decrypted when signed in). */
    suspend fun decryptBodyBytes(response: HttpResponse): String {
        val state = getModeState()
        if (state !is AuthState.Authenticated) return response.bodyAsText()
        val security = state.encryptor
        // A response without this header throws IllegalStateException before the body is read.
        val encryptionKey = response.headers["Waf-Encryption-Key"]
            ?: error("Required value was null.")
        val encodedValue: String = response.bodyAsText()
        // The cast throws ClassCastException if sendRequest (the decryption) returns anything but a String.
        val decrypted = security.sendRequest(serviceDependency.serviceOrgId, encodedValue, encryptionKey) as String
        return decrypted.decodeBase64String()
    }

    /** The body as bytes (decrypted when signed in). */
    suspend fun decryptBody(response: HttpResponse): ByteArray {
        val state = getModeState()
        if (state !is AuthState.Authenticated) return response.body<ByteArray>()
        val security = state.encryptor
        val encryptionKey = response.headers["Waf-Encryption-Key"]
            ?: error("Required value was null.")
        // The encrypted body is still read as text, since it arrives encoded, and only the final
        // base64 decode yields bytes.
        val encodedValue: String = response.bodyAsText()
        val decrypted = security.sendRequest(serviceDependency.serviceOrgId, encodedValue, encryptionKey) as String
        return decrypted.decodeBase64Bytes()
    }

    /**
     * Sends a PUT to baseUrl plus endPoint with the body encrypted when signed in; returns null
     * when encryption throws.
     */
    suspend fun upload(
        endPoint: String,
        queryParams: HashMap<String, Any?>?,
        body: String?
    ): HttpResponse? {
        val url = "${baseUrl}$endPoint"
        val httpReqBuilder = HttpRequestBuilder()
        httpReqBuilder.url(url)
        val state = getModeState()
        if (state is AuthState.Authenticated) {
            val security = state.encryptor
            val encryptedValue = kotlin.runCatching {
                (if (body != null) {
                    security.encryptBody(serviceDependency.serviceOrgId, body.encodeBase64())
                } else null) ?: MultipartEncoder.encryptValue(
                    security,
                    serviceDependency.serviceOrgId
                )
            }.getOrElse { return null }
            MultipartEncoder.addWafHeaders(httpReqBuilder, encryptedValue.wafCredentials)
            // An OutgoingContent is sent as is with no body type, so no converter touches it; any
            // other value is marked as a String body.
            encryptedValue.encryptedValue?.let {
                when (it) {
                    null -> {
                        httpReqBuilder.setRawBody(NullBody)
                        httpReqBuilder.setRawBodyType(typeInfo<String>())
                    }

                    is OutgoingContent -> {
                        httpReqBuilder.setRawBody(it)
                        httpReqBuilder.setRawBodyType(null)
                    }

                    else -> {
                        httpReqBuilder.setRawBody(it)
                        httpReqBuilder.setRawBodyType(typeInfo<String>())
                    }
                }
            }
        }
        // A null body leaves the request with no body set.
        if (state is AuthState.SelectionCallback) {
            body?.let {
                httpReqBuilder.setRawBody(it)
                httpReqBuilder.setRawBodyType(typeInfo<String>())
            }
        }
        httpReqBuilder.applyServiceHeaders(serviceDependency)
        httpReqBuilder.method = HttpMethod.Put
        return HttpStatement(httpReqBuilder, httpClient).execute()
    }

    /**
     * Sends a POST; like upload, but query params are encrypted too when signed in and become
     * headers otherwise.
     */
    suspend fun uploadMultipart(
        endPoint: String,
        queryParams: HashMap<String, Any?>?,
        body: String?
    ): HttpResponse? {
        var url = endPoint
        // endpoints already pointing at the messaging host are used as given
        if (!url.contains("messaging.example")) url = "${baseUrl}$endPoint"
        val httpReqBuilder = HttpRequestBuilder()
        httpReqBuilder.url(url)
        val state = getModeState()
        if (state is AuthState.Authenticated) {
            val security = state.encryptor
            val encryptedValue = kotlin.runCatching {
                // A blank query here means params were null, empty or all-null.
                val query = buildQueryParams(queryParams)
                // There are four cases. Query and body go through encryptRequest, body alone
                // through encryptBody, query alone through encryptQuery, and neither through
                // encryptValue (credentials only).
                if (query.isNotBlank() && body != null) {
                    security.encryptRequest(serviceDependency.serviceOrgId, query, body.encodeBase64())
                } else if (query.isBlank() && body != null) {
                    security.encryptBody(serviceDependency.serviceOrgId, body.encodeBase64())
                } else if (query.isNotBlank() && body == null) {
                    security.encryptQuery(serviceDependency.serviceOrgId, query)
                } else {
                    MultipartEncoder.encryptValue(
                        security,
                        serviceDependency.serviceOrgId
                    )
                }
            }.getOrElse { return null }
            MultipartEncoder.addWafHeaders(httpReqBuilder, encryptedValue.wafCredentials)
            // Unlike upload, non-OutgoingContent values are typed as Any rather than String.
            encryptedValue.encryptedValue?.let {
                when (it) {
                    null -> {
                        httpReqBuilder.setRawBody(NullBody)
                        httpReqBuilder.setRawBodyType(typeInfo<Any>())
                    }

                    is OutgoingContent -> {
                        httpReqBuilder.setRawBody(it)
                        httpReqBuilder.setRawBodyType(null)
                    }

                    else -> {
                        httpReqBuilder.setRawBody(it)
                        httpReqBuilder.setRawBodyType(typeInfo<Any>())
                    }
                }
            }
        }
        if (state is AuthState.SelectionCallback) {
            body?.let {
                httpReqBuilder.setRawBody(it)
                httpReqBuilder.setRawBodyType(typeInfo<String>())
            }
            queryParams?.forEach { (key, value) -> httpReqBuilder.header(key, value) }
        }
        httpReqBuilder.applyServiceHeaders(serviceDependency)
        httpReqBuilder.method = HttpMethod.Post
        return HttpStatement(httpReqBuilder, httpClient).execute()
    }

    /**
     * Sends a POST whose multipart body is encrypted as a single whole when signed in and sent as
     * form parts otherwise.
     */
    suspend fun sendMultipart(
        endPoint: String,
        finalPayload: List<Any>
    ): HttpResponse? {
        val url = "${baseUrl}$endPoint"
        val httpReqBuilder = HttpRequestBuilder()
        httpReqBuilder.url(url)
        val state = getModeState()
        if (state is AuthState.Authenticated) {
            val security = state.encryptor
            // The boundary is made before encoding and reused in the Content-Type so the receiver
            // can split the decrypted parts at the same markers.
            val boundary = MultipartEncoder.createBoundary()
            val encryptedValue = kotlin.runCatching {
                // All parts are encoded into one string, base64-encoded, then encrypted as a
                // single body.
                val encoded = MultipartEncoder.encodeMultipart(finalPayload, boundary)
                security.encryptBody(serviceDependency.serviceOrgId, encoded.encodeBase64())
            }.getOrElse { return null }
            MultipartEncoder.addWafHeaders(httpReqBuilder, encryptedValue.wafCredentials)
            val contentType = ContentType.MultiPart.FormData.withParameter("boundary", boundary)
            encryptedValue.encryptedValue
                ?.let {
                    // The encrypted text goes out as TextContent carrying the multipart type and
                    // boundary, so no body type is needed.
                    httpReqBuilder.setRawBody(TextContent(it.toString(), contentType))
                    httpReqBuilder.setRawBodyType(null)
                }
        }
        if (state is AuthState.SelectionCallback) {
            // Only PartData entries are sent; any other items in finalPayload are dropped.
            httpReqBuilder.setRawBody(MultiPartFormDataContent(finalPayload.filterIsInstance<PartData>()))
            httpReqBuilder.setRawBodyType(null)
        }
        httpReqBuilder.applyServiceHeaders(serviceDependency)
        httpReqBuilder.method = HttpMethod.Post
        return HttpStatement(httpReqBuilder, httpClient).execute()
    }
}

/** Sets the request body as given; its type is set apart with [setRawBodyType]. */
@OptIn(io.ktor.utils.io.InternalAPI::class)
private fun HttpRequestBuilder.setRawBody(value: Any) {
    // body is an internal Ktor property, hence the opt-in; this sets it directly, bypassing the
    // builder's setBody.
    body = value
}

/**
 * Paired with setRawBody: callers pass null when the body is already OutgoingContent and a
 * TypeInfo otherwise.
 */
@OptIn(io.ktor.utils.io.InternalAPI::class)
private fun HttpRequestBuilder.setRawBodyType(type: io.ktor.util.reflect.TypeInfo?) {
    bodyType = type
}
