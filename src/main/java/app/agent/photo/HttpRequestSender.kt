package app.agent.photo

import a40.typeInfo
import i30.RequestBuilder2
import i30.addHeader
import i30.setUrl
import j30.ListBody
import k30.HttpExecutor
import k30.HttpResponse
import k30.handleResponse
import k30.readBody
import n30.ContentType
import n30.HttpMethod2
import n30.UrlParser
import p30.MultipartPart
import p30.NullBody
import p30.OutgoingBody
import t30.decode
import t30.decodeToBytes
import t30.encode
import t30.encodeToBase64
import v20.HttpClient

class HttpRequestSender(
    private val httpClient: HttpClient,
    private val serviceDependency: ServiceDependency
) {
    /**
     * Read once when the sender is built; each URL below is this prefix plus the endpoint.
     */
    private val baseUrl = serviceDependency.serviceUrl

    /**
     * Resolved on every call, so each request follows the current auth mode rather than one fixed
     * at construction.
     */
    private fun getModeState(): AuthState =
        serviceDependency.config.resolveAuthState(serviceDependency.serviceOrgId)

    /**
     * Joins non-null entries as key=value pairs separated by '&', e.g. {"a"=1, "b"=null} gives
     * "a=1". Values are not URL-encoded, and the order follows HashMap iteration, not insertion. A
     * null, empty or all-null map gives "".
     */
    private fun buildQueryParams(
        optionalParams: HashMap<String, Any?>?
    ): String {
        val builder = StringBuilder()
        optionalParams?.let {
            if (it.isNotEmpty()) it.forEach { (key, value) ->
                try {
                    value?.let { builder.append(key).append("=").append(value).append("&") }
                } catch (_: Exception) {
                }
            }
            if (builder.isEmpty()) return ""
            // drop the trailing '&'
            if (builder.isNotEmpty()) return builder.substring(0, builder.length - 1)
        }
        return ""
    }

    suspend fun execute(endpoint: String): HttpResponse {
        val orgId = serviceDependency.serviceOrgId
        val state = getModeState()
        val httpReqBuilder = RequestBuilder2()
        if (state is AuthState.SelectionCallback) httpReqBuilder.setUrl(endpoint)
        // The URL is rebuilt from protocol, host and path only, so any query in the endpoint is
        // replaced by its encrypted form.
        if (state is AuthState.Authenticated) {
            val security = state.encryptor
            val parsed = UrlParser.parse(endpoint)
            val encryptedValue = if (parsed.queryParams.isNotEmpty()) {
                security.encryptBodyValue(parsed.queryString, orgId)
            } else {
                MultipartEncoder.encryptValue(security, orgId)
            }
            // A null or blank encrypted value yields no '?' at all.
            val qString = encryptedValue.encryptedValue?.takeIf { it.isNotBlank() }?.let { "?$it" } ?: ""
            httpReqBuilder.setUrl("${parsed.protocol.name}://${parsed.host}${parsed.path}$qString")
            MultipartEncoder.addWafHeaders(httpReqBuilder, encryptedValue.credentials)
        }
        // Service headers are added in every mode, after any WAF headers.
        ServiceDependencyUtils.addServiceHeaders(httpReqBuilder, serviceDependency)
        httpReqBuilder.method = HttpMethod2.Post
        return HttpExecutor(httpReqBuilder, httpClient).execute()
    }

    suspend fun postForm(
        endPoint: String,
        queryParams: HashMap<String, Any?>?
    ): HttpResponse? {
        val httpReqBuilder = RequestBuilder2()
        val state = getModeState()
        if (state is AuthState.Authenticated) {
            val security = state.encryptor
            // Any failure while building or encrypting the payload returns null, and no request is
            // sent.
            val encryptedValue = kotlin.runCatching {
                val payloadValue = buildQueryParams(queryParams)
                if (payloadValue.isNotBlank()) {
                    security.encryptBodyValue(payloadValue, serviceDependency.serviceOrgId)
                } else {
                    MultipartEncoder.encryptValue(security, serviceDependency.serviceOrgId)
                }
            }.getOrElse { return null }
            val qString = encryptedValue.encryptedValue?.let { "?$it" } ?: ""
            httpReqBuilder.setUrl("${baseUrl}$endPoint$qString")
            MultipartEncoder.addWafHeaders(httpReqBuilder, encryptedValue.credentials)
        }
        if (state is AuthState.SelectionCallback) {
            httpReqBuilder.setUrl("${baseUrl}$endPoint")
            // In this mode, parameters travel as headers instead of a query string.
            queryParams?.forEach { (key, value) -> httpReqBuilder.addHeader(key, value) }
        }
        ServiceDependencyUtils.addServiceHeaders(httpReqBuilder, serviceDependency)
        httpReqBuilder.method = HttpMethod2.Get
        return HttpExecutor(httpReqBuilder, httpClient).execute()
    }

    suspend fun decryptBody(response: HttpResponse): Any? {
        val state = getModeState()
        // Other states return the response as handled, without decryption.
        if (state !is AuthState.Authenticated) return response.handleResponse()
        val security = state.encryptor
        // The key comes from the response; if it is missing, this throws IllegalStateException
        // instead of returning the raw body.
        val encryptionKey = response.headers["Waf-Encryption-Key"]
            ?: error("Required value was null.")
        val encodedValue: String = response.readBody()
        // The cast throws ClassCastException if decryptValue returns anything but a String.
        val decrypted = security.decryptValue(
            encodedValue,
            encryptionKey,
            serviceDependency.serviceOrgId
        ) as String
        return decrypted.decode()
    }

    suspend fun decryptBodyBytes(response: HttpResponse): Any? {
        val state = getModeState()
        // Other states return the raw body unchanged.
        if (state !is AuthState.Authenticated) return response.readBody()
        val security = state.encryptor
        val encryptionKey = response.headers["Waf-Encryption-Key"]
            ?: error("Required value was null.")
        val encodedValue: String = response.readBody()
        val decrypted = security.decryptValue(
            encodedValue,
            encryptionKey,
            serviceDependency.serviceOrgId
        ) as String
        return decrypted.decodeToBytes()
    }

    suspend fun upload(
        endPoint: String,
        queryParams: HashMap<String, Any?>?,
        body: String?
    ): HttpResponse? {
        val url = "${baseUrl}$endPoint"
        val httpReqBuilder = RequestBuilder2()
        httpReqBuilder.setUrl(url)
        val state = getModeState()
        if (state is AuthState.Authenticated) {
            val security = state.encryptor
            val encryptedValue = kotlin.runCatching {
                (if (body != null) {
                    security.encryptQueryValue(
                        body.encode(),
                        serviceDependency.serviceOrgId
                    )
                } else null) ?: MultipartEncoder.encryptValue(
                    security,
                    serviceDependency.serviceOrgId
                )
            }.getOrElse { return null }
            MultipartEncoder.addWafHeaders(httpReqBuilder, encryptedValue.credentials)
            encryptedValue.encryptedValue?.let {
                when (it) {
                    null -> {
                        httpReqBuilder.setBody(NullBody)
                        httpReqBuilder.setContentType(typeInfo<String>())
                    }

                    is OutgoingBody -> {
                        httpReqBuilder.setBody(it)
                        httpReqBuilder.setContentType(null)
                    }

                    else -> {
                        httpReqBuilder.setBody(it)
                        httpReqBuilder.setContentType(typeInfo<String>())
                    }
                }
            }
        }
        if (state is AuthState.SelectionCallback) {
            body?.let {
                httpReqBuilder.setBody(it)
                httpReqBuilder.setContentType(typeInfo<String>())
            }
        }
        ServiceDependencyUtils.addServiceHeaders(httpReqBuilder, serviceDependency)
        httpReqBuilder.method = HttpMethod2.Put
        return HttpExecutor(httpReqBuilder, httpClient).execute()
    }

    suspend fun uploadMultipart(
        endPoint: String,
        queryParams: HashMap<String, Any?>?,
        body: String?
    ): HttpResponse? {
        var url = endPoint
        // endpoints already pointing at the messaging host are used as given
        if (!url.contains("messaging.example")) url = "${baseUrl}$endPoint"
        val httpReqBuilder = RequestBuilder2()
        httpReqBuilder.setUrl(url)
        val state = getModeState()
        if (state is AuthState.Authenticated) {
            val security = state.encryptor
            val encryptedValue = kotlin.runCatching {
                val query = buildQueryParams(queryParams)
                // There are four cases. Query and body go through encryptRequest, body alone
                // through encryptQueryValue, query alone through encryptBodyValue, and neither
                // through encryptValue.
                if (query.isNotBlank() && body != null) {
                    security.encryptRequest(
                        query,
                        body.encode(),
                        serviceDependency.serviceOrgId
                    )
                } else if (query.isBlank() && body != null) {
                    security.encryptQueryValue(
                        body.encode(),
                        serviceDependency.serviceOrgId
                    )
                } else if (query.isNotBlank() && body == null) {
                    security.encryptBodyValue(
                        query,
                        serviceDependency.serviceOrgId
                    )
                } else {
                    MultipartEncoder.encryptValue(
                        security,
                        serviceDependency.serviceOrgId
                    )
                }
            }.getOrElse { return null }
            MultipartEncoder.addWafHeaders(httpReqBuilder, encryptedValue.credentials)
            encryptedValue.encryptedValue?.let {
                when (it) {
                    null -> {
                        httpReqBuilder.setBody(NullBody)
                        httpReqBuilder.setContentType(typeInfo<Any>())
                    }

                    is OutgoingBody -> {
                        httpReqBuilder.setBody(it)
                        httpReqBuilder.setContentType(null)
                    }

                    else -> {
                        httpReqBuilder.setBody(it)
                        httpReqBuilder.setContentType(typeInfo<Any>())
                    }
                }
            }
        }
        if (state is AuthState.SelectionCallback) {
            body?.let {
                httpReqBuilder.setBody(it)
                httpReqBuilder.setContentType(typeInfo<String>())
            }
            // Unencrypted mode sends the query parameters as headers.
            queryParams?.forEach { (key, value) -> httpReqBuilder.addHeader(key, value) }
        }
        ServiceDependencyUtils.addServiceHeaders(httpReqBuilder, serviceDependency)
        httpReqBuilder.method = HttpMethod2.Post
        return HttpExecutor(httpReqBuilder, httpClient).execute()
    }

    suspend fun sendMultipart(
        endPoint: String,
        finalPayload: List<Any>
    ): HttpResponse? {
        val url = "${baseUrl}$endPoint"
        val httpReqBuilder = RequestBuilder2()
        httpReqBuilder.setUrl(url)
        val state = getModeState()
        if (state is AuthState.Authenticated) {
            val security = state.encryptor
            // The boundary is created once, before encoding, so the encoded parts and the
            // Content-Type parameter set below use the same value.
            val boundary = MultipartEncoder.createBoundary()
            val encryptedValue = kotlin.runCatching {
                // Parts are encoded to multipart bytes, then Base64, and only then encrypted, so
                // the encrypted body carries the whole form.
                val encoded = MultipartEncoder.encodeMultipart(finalPayload, boundary)
                security.encryptQueryValue(
                    encoded.encodeToBase64(),
                    serviceDependency.serviceOrgId
                )
            }.getOrElse { return null }
            MultipartEncoder.addWafHeaders(httpReqBuilder, encryptedValue.credentials)
            // The boundary must appear in this Content-Type, or the server cannot split the
            // decrypted form.
            val contentType = ContentType.MultiPart.FormData.withParameter("boundary", boundary)
            encryptedValue.encryptedValue
                ?.let {
                    httpReqBuilder.setBody(MultipartPart(it, contentType))
                    httpReqBuilder.setContentType(null)
                }
        }
        if (state is AuthState.SelectionCallback) {
            // Unencrypted mode sends the parts as they are, without a boundary set here.
            httpReqBuilder.setBody(ListBody(finalPayload))
            httpReqBuilder.setContentType(null)
        }
        ServiceDependencyUtils.addServiceHeaders(httpReqBuilder, serviceDependency)
        httpReqBuilder.method = HttpMethod2.Post
        return HttpExecutor(httpReqBuilder, httpClient).execute()
    }
}
