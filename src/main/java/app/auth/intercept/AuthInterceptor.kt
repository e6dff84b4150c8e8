/*
 * Rewrites each outgoing OkHttp request by fetching an authorization header, building a fresh
 * header set, and handing the query (and, for small text bodies, the body) to WafManager. When
 * WafManager returns a result, the URL, headers and body are replaced from it and the response
 * body is passed back through WafManager before being returned. Otherwise the request goes out
 * with only the rebuilt headers and the response comes back as received. WafManager receives the
 * token and orgId before either path is taken.
 */
package app.auth.intercept

import android.content.Context
import app.core3.WafManager
import com.zoho.support.util.AuthHelper
import com.zoho.support.util.ZDeskAPIHandler
import com.zoho.support.util.isZohoPortalHost
import kotlinx.coroutines.runBlocking
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.ResponseBody.Companion.toResponseBody
import okio.Buffer
import payload.crypt.EncryptedData

class AuthInterceptor(private val context: Context):Interceptor{

    private fun isTextBody(body: RequestBody?): Boolean {
        if (body == null) return false
        if (body is MultipartBody) return false      // never process multipart
        val ct = body.contentType()
        val isTextType = ct != null && (ct.type == "text" ||
                (ct.type == "application" && listOf("json", "xml", "x-www-form-urlencoded", "html").contains(ct.subtype)))
        val contentLength = try { body.contentLength() } catch (e: Exception) { -1L }
        return isTextType && contentLength != -1L && contentLength < 1_048_576L
    }

    /**
     * Sends the request, then replaces the body with WafManager's output for the
     * Waf-Encryption-Key response header and orgId, keeping the original media type. If anything
     * throws, the untouched response is returned instead.
     */
    private fun proceedDecrypted(chain: Interceptor.Chain, request: Request, orgId: String?): Response {
        val response: Response = chain.proceed(request)
        val mediaType: MediaType? = response.body?.contentType()
        return try {
            val decryptedResponseBody: ResponseBody? = response.body
                ?.let { WafManager.decryptResponseBody(it,response.headers["Waf-Encryption-Key"],orgId,true) }
                ?.let { it.toResponseBody(mediaType) }
            response.newBuilder().body(decryptedResponseBody).build()
        }catch (e:Exception){
            response
        }
    }

    private fun logRequest(request: Request,headersBuilder: Headers.Builder,body:String?){
        val headers=headersBuilder.build()
        val requestLog = buildString {
            append(request.url.toString())
            headers.forEach {
                append("\n ${it.first} : ${it.second}")
            }
        }


    }


    override fun intercept(chain: Interceptor.Chain): Response {
        //Add Auth Header
         val auth= runBlocking {
             AuthHelper.instance.getAuthorizationHeader()
         }
        //Start of request header Building
        val headersBuilder = Headers.Builder()
        //Add main headers only if request is to the portal's own servers
        if(isZohoPortalHost(chain.request().url.host)) {
            headersBuilder.add("Authorization",auth)
        }
        // The query parameter wins over the header: ?orgId=5 with header orgId: 7 gives 5.
        val orgId = chain.request().url.queryParameter("orgId") ?: chain.request().header("orgId")
        orgId?.let { headersBuilder.add("orgId",it) }
        chain.request().header("featureFlags")?.let { headersBuilder.add("featureFlags",it) }

        //Now add common headers
        ZDeskAPIHandler.instance.addHeaders(headersBuilder,orgId)
        //End of request header Building
        WafManager.setAuthToken(auth,orgId)
        val body = chain.request().body
        // A null body writes nothing, giving an empty string, which sends the request down the
        // non-body path.
        val bodyStr = Buffer()
            .apply { body?.writeTo(this) }
            .readUtf8()
        val shouldProcessBody = bodyStr.isNotEmpty() && isTextBody(body)
        if (shouldProcessBody) {
            val encryptedPayloadAndHeaders = WafManager.requestQueryEncrypted(chain.request().url.query, bodyStr,orgId)
            if (encryptedPayloadAndHeaders!=null){
                val encryptedData=EncryptedData(
                    body = encryptedPayloadAndHeaders.encryptedMap?.get("queryParams") as String?,
                    header =encryptedPayloadAndHeaders.header?:""
                )
                // Rebuild the request with the encrypted query, headers and payload
                val requestUrlWithQueryParamParam: String = WafManager
                    .appendQueryParams(chain.request().url.toString(), encryptedData)

                // Must run before headersBuilder.build() below, or its headers would be missing
                // from the rebuilt request.
                WafManager.applyOkHttpHeaders(headersBuilder, encryptedData,orgId)
                // The payload entry of the WafManager result becomes the new body, sent with the
                // original content type.
                val encryptedRequest: Request = chain.request().newBuilder()
                    .headers(headersBuilder.build())
                    .url(requestUrlWithQueryParamParam)
                    .method(
                        chain.request().method,
                        (encryptedPayloadAndHeaders.encryptedMap?.get("payload") as String)
                            .toRequestBody(body?.contentType())
                    )
                    .build()
                logRequest(encryptedRequest,headersBuilder,bodyStr)
                return proceedDecrypted(chain, encryptedRequest,orgId)
            }else{
                val request: Request = chain.request().newBuilder()
                    .headers(headersBuilder.build())
                    .method(chain.request().method,body)
                    .build()
                logRequest(request,headersBuilder,bodyStr)
                return chain.proceed(request)
            }
        } else {
            // Bodies that are empty, multipart, non-text or too large land here. newBuilder keeps
            // their method and body, and only the query goes to WafManager.
            val encryptedData = WafManager.requestEncryptedGet(chain.request().url.query, orgId)

            return if (encryptedData != null) {
                val urlWithParam = WafManager.appendQueryParams(chain.request().url.toString(), encryptedData)
                WafManager.applyOkHttpHeaders(headersBuilder, encryptedData,orgId)
                val encryptedRequest = chain.request().newBuilder()
                    .headers(headersBuilder.build())
                    .url(urlWithParam)
                    .build()
                logRequest(encryptedRequest,headersBuilder,null)
                proceedDecrypted(chain, encryptedRequest,orgId)
            } else {
                val request: Request = chain.request().newBuilder()
                    .headers(headersBuilder.build())
                    .build()
                logRequest(request,headersBuilder,null)
                chain.proceed(request)
            }
        }

    }

}
