/*
 * Encrypts outgoing OkHttp requests and decrypts their responses through the NetworkManager's api
 * client. It does this only when encryption is enabled and the request has an Authorization header
 * and an organization id. The body kind picks the client call: multipart bodies go to
 * requestMultipart, requests without a content type to requestGet, and all others to requestPost.
 * The rebuilt request carries the encrypted query and body plus the WAF key and id headers. If the
 * client gives no usable encryption id, the original request is sent unchanged.
 */
package com.zoho.desk.provider.utils

import com.zoho.desk.core.ERRORS
import com.zoho.desk.provider.exceptions.ZDBaseException
import network.NetworkManager
import network.NetworkUtils
import okhttp3.Interceptor
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.ResponseBody

class PayLoadEncryptionInterceptor : Interceptor {

    companion object {

        const val WAF_ENCRYPTION_KEY ="waf-encryption-key"
        const val WAF_ENCRYPTION_ID ="waf-encryption-id"
        const val QUERY_STRING ="queryString"
        const val REQUEST_BODY ="requestBody"
    }


    private fun checkAndAdoptOldRequestToNewRequest(
        oldRequest: Request,
        queryParam: String?,
        body: RequestBody?,
        encryptedKey: String?,
        encryptedId: String?
    ): Request.Builder {
        // encodedQuery replaces the whole query string with the encrypted one; a null value
        // removes the query.
        val newUrl = oldRequest.url.newBuilder().encodedQuery(queryParam).build()
        val builder = Request.Builder()
            .url(newUrl)
        builder.method(oldRequest.method, body)
        val oldHeaders = oldRequest.headers
        // Every original header, including Authorization, is copied before the two WAF headers are
        // added.
        for (i in 0 until oldHeaders.size) {
            builder.addHeader(oldHeaders.name(i), oldHeaders.value(i))
        }
        builder.addHeader(WAF_ENCRYPTION_KEY, encryptedKey!!)
        builder.addHeader(WAF_ENCRYPTION_ID, encryptedId!!)

        return builder
    }

    private fun checkAndDecryptTheResponse(orgId: String, token: String, response: Response): Response {
        var response = response
        // Responses without a body, or without a WAF key header, are returned untouched.
        response.body ?: return response
        val responseKey = response.headers(WAF_ENCRYPTION_KEY)
        if (responseKey.isEmpty())
            return response
        // Only the first WAF key header value is used. If the api client is absent or returns
        // null, the original response is kept.
        val responseByte = NetworkManager.getInstance().apiClient?.downloadBytes(
            orgId, token, response.body!!,
            response.headers(WAF_ENCRYPTION_KEY)[0]
        )
        if (responseByte != null) {
            // The decrypted bytes keep the original body's content type, and the headers are
            // carried over.
            val newResponseBody = ResponseBody.create(response.body!!.contentType(), responseByte)
            val oldHeaders = response.headers
            val builder = response.newBuilder()
            builder.headers(oldHeaders)
            response = builder.body(newResponseBody).build()
        }
        return response
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        // With no network, this throws before any request or encryption work is done.
        if(!NetworkUtils.isNetworkConnected())
            throw ZDBaseException(NetworkUtils.getNoNetworkMessage(),ERRORS.NETWORK_ERROR.index,NetworkUtils.getNoNetworkMessage(), null)
        val manager = NetworkManager.getInstance()
        val oldRequest = chain.request()
        val oldRequestBody = oldRequest.body
        val oldUrl = oldRequest.url
        val oauthToken = oldRequest.header("Authorization")
        // The orgId header wins. Otherwise the path is split on the organizations segment, so
        // "/api/v1/organizations/123" gives ["", "123"] and then "123". A path without that
        // segment splits into one part, which gives null.
        val orgId = oldRequest.header("orgId") ?: oldUrl.toUrl().path.split("/api/v1/organizations/").run {
            if (this.size  > 1) this else null
        }?.lastOrNull()

        // Without an org id or a token, or with encryption off, the request passes through as is.
        if (orgId == null || oauthToken == null || !manager.isEncryptionEnabled)
            return chain.proceed(oldRequest)


        if (oldRequestBody is MultipartBody) {
            val encryptedBody = manager.apiClient?.requestMultipart(orgId, oauthToken, oldUrl.query, oldRequestBody)

            // The encrypted path is taken only for a non-null result whose wafEncryptionId is not
            // empty.
            if (encryptedBody?.let { it.wafEncryptionId.takeIf { it.isNotEmpty() } } != null) {

                return checkAndDecryptTheResponse(orgId, oauthToken, chain.proceed(
                    checkAndAdoptOldRequestToNewRequest(oldRequest, encryptedBody.encryptedParams, encryptedBody.body, encryptedBody.header, encryptedBody.wafEncryptionId).build()
                ))
            }

        } else {
            when (oldRequestBody?.contentType()) {
                null -> {
                    // This branch covers a missing body or a body with no content type. Only the
                    // query is encrypted, and the original body is reused.
                    val encryptedBody = manager.apiClient?.requestGet(orgId, oauthToken, oldUrl.query)
                    if (encryptedBody?.let { it.wafEncryptionId.takeIf { it.isNotEmpty() } } != null) {
                        return checkAndDecryptTheResponse(orgId, oauthToken, chain.proceed(
                            checkAndAdoptOldRequestToNewRequest(oldRequest, encryptedBody.encryptedParams, oldRequestBody, encryptedBody.header, encryptedBody.wafEncryptionId).build()
                        ))
                    }
                }
                else -> {
                    // a non-null content type means the body is present
                    val encryptedBody = manager.apiClient?.requestPost(orgId, oauthToken, oldUrl.query, oldRequestBody!!)
                    encryptedBody?.let {
                        // The encrypted text under REQUEST_BODY is also required. The new body
                        // keeps the old content type, and the query comes from QUERY_STRING.
                        if (it.wafEncryptionId.isNotEmpty() && it.params[REQUEST_BODY] != null) {
                            val newRequestBody = RequestBody.create(oldRequestBody!!.contentType(), it.params[REQUEST_BODY] as String)
                            return checkAndDecryptTheResponse(orgId, oauthToken, chain.proceed(
                                checkAndAdoptOldRequestToNewRequest(oldRequest, it.params[QUERY_STRING] as String?, newRequestBody, it.header ,it.wafEncryptionId).build()
                            ))
                        }
                    }
                }
            }

        }
        // This is the fallback for every branch where encryption did not produce a usable result.
        return chain.proceed(oldRequest)
    }
}
