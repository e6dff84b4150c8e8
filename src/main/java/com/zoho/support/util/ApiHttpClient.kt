/*
 * Wraps one shared OkHttp client whose requests all pass through an auth interceptor and 30-second
 * connect, read and write timeouts. Each request method builds a Request and executes it
 * synchronously on the calling thread. Most methods add an orgId header; the header-map variants
 * instead send only the caller's map. Every method passes the response to checkResponse before
 * reading the body as a string. checkResponse turns failed statuses into exceptions, except 401,
 * which goes to the session handler and then falls through, so the caller receives the error body.
 */
package com.zoho.support.util

import app.auth.intercept.AuthInterceptor
import java.io.IOException
import java.net.HttpURLConnection
import java.util.concurrent.TimeUnit
import okhttp3.Headers
import okhttp3.Headers.Companion.toHeaders
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONObject

object ApiHttpClient {

    /**
     * Exposes the object itself as a static field, so Java callers can write
     * ApiHttpClient.instance instead of ApiHttpClient.INSTANCE.
     */
    @JvmField
    val instance: ApiHttpClient = this

    /**
     * Built once, when the object is first used; AppConstants.appContext is read at that moment
     * and handed to the interceptor, which then serves every request made through this client.
     */
    private val client: OkHttpClient =
        OkHttpClient.Builder()
            // Attach custom interceptor to client by using builder method.
            .addInterceptor(
                AuthInterceptor(AppConstants.appContext)
            )
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build()

    @Throws(IOException::class)
    fun get(url: String): String? {
        val request = Request.Builder()
            .url(url)
            .build()

        // use closes the response whether the body is read or checkResponse throws; a response
        // without a body yields null.
        client.newCall(request).execute().use { response ->
            checkResponse(response)
            return response.body?.string()
        }
    }

    fun getWithOrgId(url: String, orgId: String): String? {
        // The orgId header matters beyond the server: on a forbidden response checkResponse reads
        // it back from the request and passes it to the forbidden-access handler.
        val request = Request.Builder()
            .url(url)
            .addHeader("orgId", orgId)
            .build()

        client.newCall(request).execute().use { response ->
            checkResponse(response)
            return response.body?.string()
        }
    }

    @Throws(IOException::class)
    fun getWithFeatureFlags(
        url: String,
        orgId: String,
        featureFlags: String
    ): String? {
        val request = Request.Builder()
            .url(url)
            .addHeader("orgId", orgId)
            .addHeader("featureFlags", featureFlags)
            .build()

        client.newCall(request).execute().use { response ->
            checkResponse(response)
            return response.body?.string()
        }
    }


    @Throws(IOException::class)
    fun getWithQuery(
        url: String,
        orgId: String,
        queryParams: HashMap<String, String>?
    ): String? {
        // toHttpUrl throws IllegalArgumentException for a string that is not a valid http or https
        // URL, before any request is made.
        val urlBuilder = url.toHttpUrl().newBuilder()

        queryParams?.let {
            for (key in it.keys) {
                // Parameters are appended and percent-encoded, never replaced; for example, url
                // ...?a=1 with map {a=2} yields ?a=1&a=2.
                urlBuilder.addQueryParameter(key, it[key])
            }
        }

        val request = Request.Builder()
            .url(urlBuilder.build())
            .addHeader("orgId", orgId)
            .build()

        client.newCall(request).execute().let { response ->
            checkResponse(response)
            return response.body?.string()
        }
    }


    fun getWithQueryAndHeaders(
        url: String,
        orgId: String,
        queryParams: HashMap<String, String>?,
        headers: HashMap<String, String>?
    ): String? {
        val urlBuilder = url.toHttpUrl().newBuilder()

        queryParams?.let {
            for (key in it.keys) {
                urlBuilder.addQueryParameter(key, it[key])
            }
        }

        val reqBuilder = Request.Builder().url(urlBuilder.build())

        headers?.let {
            for ((key, value) in it) {
                // Caller headers go first and orgId is appended after them, so a map that already
                // holds orgId sends both values.
                reqBuilder.addHeader(key, value)
            }
        }

        val request = reqBuilder.addHeader("orgId", orgId).build()

        client.newCall(request).execute().let { response ->
            checkResponse(response)
            return response.body?.string()
        }
    }

    /**
     * Gets the response from a proper URL and OrgID.
     */
    @Throws(IOException::class)
    fun getResponse(url: String, orgId: String): Response {
        val request = Request.Builder()
            .url(url)
            .addHeader("orgId", orgId)
            .build()
        // The response is returned still open: the caller owns it and must close it once done.
        val response = client.newCall(request).execute()
        checkResponse(response)
        return response
    }

    @Throws(IOException::class)
    fun putJson(url: String, json: String, orgId: String): String? {
        // The JSON text is sent as-is, UTF-8 encoded; nothing here checks that it parses.
        val requestBody = json.toRequestBody("application/json; charset=utf-8".toMediaType())
        val request = Request.Builder()
            .url(url)
            .addHeader("orgId", orgId)
            .put(requestBody)
            .build()

        client.newCall(request).execute().use { response ->
            checkResponse(response)
            return response.body?.string()
        }
    }

    @Throws(Exception::class)
    fun patchJson(url: String, orgId: String, json: String): String {
        val requestBody = json.toRequestBody("application/json; charset=utf-8".toMediaType())
        val request = Request.Builder()
            .url(url)
            .addHeader("orgId", orgId)
            .patch(requestBody)
            .build()

        client.newCall(request).execute().use { response ->
            // response not success check handle in checkResponse
            checkResponse(response)
            // A successful response with no body throws an Exception with an empty message, so
            // this method never returns null.
            return response.body?.string() ?: throw Exception("")
        }
    }

    @Throws(IOException::class)
    fun deleteWithHeaders(url: String, headers: Map<String, String>): String? {
        // The request carries only the map's headers, so no orgId is sent unless the map includes
        // it.
        val newHeaders: Headers = headers.toHeaders()
        val request = Request.Builder()
            .url(url)
            .headers(newHeaders)
            .delete()
            .build()

        client.newCall(request).execute().use { response ->
            checkResponse(response)
            return response.body?.string()
        }
    }

    /**
     * Makes a DELETE request to a proper URL and checks if the response is
     * successful or not.
     */
    @Throws(IOException::class)
    fun deleteSuccessful(url: String, orgId: String): Boolean {
        val request = Request.Builder()
            .url(url)
            .addHeader("orgId", orgId)
            .delete()
            .build()

        client.newCall(request).execute().use { response ->
            checkResponse(response)
            // checkResponse throws on every failed status except 401, so this is true on success
            // and false only after a 401.
            return response.isSuccessful
        }
    }

    @Throws(IOException::class)
    fun postJson(url: String, json: String, orgId: String): String? {
        val requestBody = json.toRequestBody("application/json; charset=utf-8".toMediaType())
        val request = Request.Builder()
            .url(url)
            .addHeader("orgId", orgId)
            .post(requestBody)
            .build()

        client.newCall(request).execute().use { response ->
            checkResponse(response)
            // response not success check handle in checkResponse
            return response.body?.string()
        }
    }

    @Throws(IOException::class)
    fun postWithHeaders(url: String, json: String, headers: Map<String, String>): String? {
        val newHeaders: Headers = headers.toHeaders()
        val requestBody = json.toRequestBody("application/json; charset=utf-8".toMediaType())
        val request = Request.Builder()
            .url(url)
            .headers(newHeaders)
            .post(requestBody)
            .build()

        client.newCall(request).execute().use { response ->
            checkResponse(response)
            return response.body?.string()
        }
    }

    @Throws(Exception::class)
    fun putWithHeaders(url: String, json: String, headers: Map<String, String>): String {
        val newHeaders: Headers = headers.toHeaders()
        val requestBody = json.toRequestBody("application/json; charset=utf-8".toMediaType())
        val request = Request.Builder()
            .url(url)
            .headers(newHeaders)
            .put(requestBody)
            .build()

        client.newCall(request).execute().use { response ->
            checkResponse(response)
            // As in patchJson, a missing body throws instead of returning null.
            return response.body?.string() ?: throw Exception("")
        }
    }

    fun patchWithHeaders(url: String, json: String, headers: Map<String, String>): String? {
        val newHeaders: Headers = headers.toHeaders()
        val requestBody = json.toRequestBody("application/json; charset=utf-8".toMediaType())
        val request = Request.Builder()
            .url(url)
            .headers(newHeaders)
            .patch(requestBody)
            .build()

        client.newCall(request).execute().use { response ->
            checkResponse(response)
            return response.body?.string()
        }
    }

    fun parseErrorCode(errorCodeString: String): ZDeskErrorCode {
        return try {
            // valueOf needs the exact constant name, case included; any other string maps to
            // UNKNOWN_ERROR instead of propagating the exception.
            ZDeskErrorCode.valueOf(errorCodeString)
        } catch (e: IllegalArgumentException) {
            ZDeskErrorCode.UNKNOWN_ERROR
        }
    }

    /**
     * Checks whether the response is successful and throws an exception
     * accordingly.
     */
    fun checkResponse(response: okhttp3.Response) {
        // Outcomes: a 2xx returns with no effect. A 401 calls the session handler and returns
        // normally. A forbidden match throws ZDeskAPIException carrying the request's orgId. Any
        // other failure throws ZDeskAPIException carrying the body's errorMessage.
        if (!response.isSuccessful) {
            try {
                val url = response.request.url.toString()
                val code = response.code
                // The error body is peeked here, so the caller can still read it; a missing body
                // gives an empty JSONObject, so the optString lookups below return empty strings.
                val errorJson = response.body?.let { response.peekBody(Long.MAX_VALUE).string() }
                    ?.let { JSONObject(it) } ?: JSONObject()
                // No exception is thrown here, so the calling method goes on to read and return
                // the error body.
                if (response.code == 401) { // HttpURLConnection.HTTP_UNAUTHORIZED
                    ViewUtils.handleSessionStatus(response.code)

                } else if (ResponseUtils.isForbiddenAccess(
                        response.code,
                        errorJson.optString("errorCode")
                    )
                ) {
                    // Reads back the header added by the orgId methods; header-map calls without
                    // it give null, passed on as an empty string.
                    val orgId = response.request.header("orgId")
                    ViewUtils.handleForbiddenAccess(orgId)

                    throw ZDeskAPIException(
                        response.code,
                        parseErrorCode(errorJson.optString("errorCode")),
                        orgId ?: "",
                        errorJson
                    )
                } else {
                    throw ZDeskAPIException(
                        response.code,
                        parseErrorCode(errorJson.optString("errorCode")),
                        errorJson.optString("errorMessage"),
                        errorJson
                    )
                }
            } catch (e: Exception) {
                // A ZDeskAPIException thrown above passes through unchanged. Anything else becomes
                // a plain Exception whose message is the status code, such as a JSONException from
                // a non-JSON error body. For example, a 502 with an HTML page gives
                // Exception("502").
                throw if (e is ZDeskAPIException) e else Exception(response.code.toString())
            }
        } else {
            val code = response.code
            if (code != HttpURLConnection.HTTP_OK) {
                val url = response.request.url.toString()
            }
        }
    }
}
