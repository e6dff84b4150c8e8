// Request.Builder's method and body setters are internal to OkHttp
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.zoho.desk.asap.api

import android.content.Context
import com.zoho.desk.asap.api.util.ApiConfigFactory
import com.zoho.desk.asap.api.util.ZohoDeskAPIImpl
import com.zoho.desk.asap.api.util.ZohoDeskPrefUtil
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import okio.Buffer
import payload.crypt.CryptException
import payload.crypt.EncryptedData
import payload.crypt.EncryptedDataMap
import payload.crypt.EncryptedRequestBodyWithParams
import payload.crypt.PayloadCrypto

/**
 * An OkHttp interceptor that, for authorized requests with payload encryption on, replaces the
 * query and body with encrypted forms, adds waf-encryption headers, and decrypts responses that
 * carry a waf-encryption-key header.
 */
class EncryptionInterceptor(val context: Context) : Interceptor {
    /**
     * The org id and domain are read once, when the interceptor is constructed, and this one
     * config serves every request it handles.
     */
    val config = ApiConfigFactory.create(context, ZohoDeskPrefUtil.getInstance(context).orgId, ZohoDeskAPIImpl.getDomainFromResponse(context))

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        // Encryption needs an Authorization header, payload encryption enabled and
        // newLoginAfterScopeMigration of at least 2; otherwise the request goes out unchanged at
        // the last line.
        if (originalRequest.header("Authorization") != null && ZohoDeskPrefUtil.getInstance(context).isPayloadEncryptionEnabled && ZohoDeskPrefUtil.getInstance(context).newLoginAfterScopeMigration >= 2) {
            val orgId = ZohoDeskPrefUtil.getInstance(context).orgId
            val accessToken = originalRequest.header("Authorization")
            var finalRequest: Request? = null
            // The config and its saved WAF key are shared by every request, so each request sets
            // its customParams, encrypts and reads the key under the config's lock.
            synchronized(config) {
                // The !! cannot fail here because the condition above already checked that the
                // Authorization header exists.
                config.keyConfig.customParams = hashMapOf("orgId" to orgId.toString(),"Authorization" to accessToken!!)
                // Three body shapes pick the path: multipart bodies, other bodies with a content
                // type, and everything else (no body, or one without a content type), where only
                // the query is encrypted.
                if (originalRequest.body != null && originalRequest.body is MultipartBody) {
                    val encryptedMultipart = encryptMultipart(originalRequest)
                    // A null piece or an empty saved WAF key leaves finalRequest null, so the
                    // original request is sent unencrypted.
                    if (encryptedMultipart != null && encryptedMultipart.encryptedParams != null && encryptedMultipart.header != null && encryptedMultipart.body != null && !config.getWafKey().isNullOrEmpty()) {
                        val originalRequestBuilder = rebuildRequest(originalRequest, encryptedMultipart.encryptedParams, encryptedMultipart.header, config.getWafKey())
                        originalRequestBuilder.body = encryptedMultipart.body
                        finalRequest = originalRequestBuilder.build()
                    }
                } else if (originalRequest.body != null && originalRequest.body!!.contentType() != null) {
                    val encryptedFormData = encryptFormData(originalRequest)
                    // The encrypted map must hold both keys that encryptFormData put in,
                    // queryString for the URL and requestBody for the body.
                    if (encryptedFormData != null && encryptedFormData.encryptedMap != null && encryptedFormData.header != null && !config.getWafKey().isNullOrEmpty() && encryptedFormData.encryptedMap["requestBody"] != null && encryptedFormData.encryptedMap["queryString"] != null) {
                        val originalRequestBuilder = rebuildRequest(originalRequest, encryptedFormData.encryptedMap["queryString"] as String, encryptedFormData.header, config.getWafKey())
                        val body = (encryptedFormData.encryptedMap["requestBody"] as String).toRequestBody(
                                originalRequest.body!!.contentType())
                        // The encrypted text becomes the body under the original content type and
                        // method; rebuildRequest set the method but no body.
                        originalRequestBuilder.method(originalRequest.method, body)
                        finalRequest = originalRequestBuilder.build()
                    }
                } else {
                    val encryptedQueryParamData = encryptQueryParamData(originalRequest)
                    if (encryptedQueryParamData != null && encryptedQueryParamData.body != null && !config.getWafKey().isNullOrEmpty()) {
                        // No body is set here, so the rebuilt request carries only the method,
                        // headers and encrypted query.
                        val originalRequestBuilder = rebuildRequest(originalRequest, encryptedQueryParamData.body, encryptedQueryParamData.header, config.getWafKey())
                        finalRequest = originalRequestBuilder.build()
                    }
                }
            }
            // The network call runs after the lock is released, and only requests that were
            // actually re-encrypted get their responses decrypted.
            if (finalRequest != null) {
                return decryptResponse(chain.proceed(finalRequest))
            }
        }
        return chain.proceed(originalRequest)
    }

    /**
     * Encrypts the raw query string and saves the returned handshake as the WAF key; on
     * CryptException it returns null, which makes intercept send the original request.
     */
    private fun encryptQueryParamData(request: Request): EncryptedData? {
        var result: EncryptedData? = null
        val queryString = request.url.query
        try {
            val encryptedStringToHandeshake = PayloadCrypto.encryptString(config.context, config.keyConfig, queryString)
            // This save must come before intercept reads config.getWafKey(), which it does right
            // after this method returns.
            config.saveWafKey(encryptedStringToHandeshake.handshake)
            result = encryptedStringToHandeshake.encryptedData
        } catch (e: CryptException) {
        }
        return result
    }

    /**
     * Reads the whole body as UTF-8 text and encrypts it with the query as a two-entry map, keyed
     * queryString and requestBody, the keys intercept reads back.
     */
    private fun encryptFormData(request: Request): EncryptedDataMap? {
        var result: EncryptedDataMap? = null
        val queryString = request.url.query
        val body = request.body!!
        try {
            val mutableParams = HashMap<String, String>()
            // For a URL with no query, toString on the null query stores the text "null".
            mutableParams["queryString"] = queryString.toString()
            val buffer = Buffer()
            // Writing the body into an in-memory buffer and reading it back yields its text
            // without touching the network.
            body.writeTo(buffer)
            mutableParams["requestBody"] = buffer.readUtf8()
            buffer.clear()
            buffer.close()

            val encryptedMapToHandeshake = PayloadCrypto.encryptMap(config.context, config.keyConfig, mutableParams)
            config.saveWafKey(encryptedMapToHandeshake.handshake)
            result = encryptedMapToHandeshake.encryptedData
        } catch (e: CryptException) {
        }
        return result
    }

    /**
     * Passes the query and the multipart body to PayloadCrypto together; the result carries
     * encrypted params for the query, a header value and a replacement body.
     */
    private fun encryptMultipart(request: Request): EncryptedRequestBodyWithParams? {
        var result: EncryptedRequestBodyWithParams? = null
        val queryString = request.url.query
        val body = request.body as MultipartBody
        try {
            val encryptedMultipartPartToHandeshake = PayloadCrypto.encryptMultipartRequest(config.context, config.keyConfig, queryString, body)
            config.saveWafKey(encryptedMultipartPartToHandeshake.handshake)
            result = encryptedMultipartPartToHandeshake.encryptedData
        } catch (e: CryptException) {
        }
        return result
    }

    @Throws(IOException::class)
    fun decryptResponse(response: Response): Response {
        var resultResponse = response
        if ((resultResponse.body != null) && !resultResponse.headers("waf-encryption-key").isEmpty()) {
            val responseBody = resultResponse.body!!
            val encryptionKey = resultResponse.headers("waf-encryption-key")[0]
            var decryptedToBytes: ByteArray? = null
            try {
                // The body text is Base64-decoded before it is handed to decryptData with the key
                // from the header.
                val stringToDecrypt = with(PayloadCrypto) { responseBody.string().decodeBase64() }
                decryptedToBytes = PayloadCrypto.decryptData(config.context, config.keyConfig, stringToDecrypt, encryptionKey)
            } catch (e: CryptException) {
            }

            // If decryption threw, decryptedToBytes stays null and the response object is returned
            // as it came.
            if (decryptedToBytes != null) {
                // The decrypted bytes keep the content type of the encrypted body.
                val newResponseBody = decryptedToBytes.toResponseBody(resultResponse.body!!.contentType())
                val headers = resultResponse.headers
                val newResponseBuilder = resultResponse.newBuilder()
                for (i in 0 until headers.size) {
                    newResponseBuilder.addHeader(headers.name(i), headers[headers.name(i)]!!)
                }
                newResponseBuilder.body(newResponseBody)
                resultResponse = newResponseBuilder.build()
            }
        }
        return resultResponse
    }

    companion object {
        /**
         * Builds a new request builder with the given query replacing the URL's query, the
         * original method and headers, plus waf-encryption-key set to encryptionKey and
         * waf-encryption-id set to encryptionId. Both must be non-null or the !! throws, and the
         * caller sets any body.
         */
        @JvmStatic
        fun rebuildRequest(request: Request, encodedQuery: String?, encryptionKey: String?,
                           encryptionId: String?): Request.Builder {
            // encodedQuery treats the encrypted string as already encoded rather than encoding it
            // as plain text.
            val url = request.url.newBuilder().encodedQuery(encodedQuery).build()
            val requestBuilder = Request.Builder().url(url)
            // Assigning the field skips the check in method(), which rejects a verb such as POST
            // given no body; the callers add the body afterwards.
            requestBuilder.method = request.method
            val headers = request.headers
            for (i in 0 until headers.size) {
                requestBuilder.addHeader(headers.name(i), headers[headers.name(i)]!!)
            }
            requestBuilder.addHeader("waf-encryption-key", encryptionKey!!)
            requestBuilder.addHeader("waf-encryption-id", encryptionId!!)
            return requestBuilder
        }
    }
}
