/*
 * Sends a key-exchange POST to the handshake endpoint under the base URL and wraps the outcome in
 * a HandshakeResponse, so failures of type Exception never reach the caller. The public key
 * travels inside a JSON object serialized into a header, next to scope and fixed KeyTags headers
 * and then any caller headers. A 2xx reply yields the parsed JSON body, and other replies or
 * exceptions yield an ErrorData.
 */
package app.connect

import com.zoho.payload.encryptor.IAMCryptErrorCodes
import io.ktor.client.HttpClient
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import payload.crypt.KeyTags
import talremex.ErrorData
import talremex.HandshakeResponse

class HandshakeClient(
    val client: HttpClient
) : ConnectionFactory {

    /**
     * runBlocking blocks the calling thread until the request finishes or fails.
     */
    override fun createConnection(
        baseURL: String,
        scope: String,
        publicKey: String,
        mapHeaders: Map<String, String>?
    ): HandshakeResponse = runBlocking {
        val headers = JSONObject().apply {
            put(KeyTags.publicKeyParam(), publicKey)
        }

        try {
            // Builds the handshake request: URL, content type, fixed headers, caller headers, method
            val request = HttpRequestBuilder()
            request.url("$baseURL/zwaf/encryption/handshake")
            request.contentType(ContentType.Application.Json)
            request.header(KeyTags.scopeHeader(), scope)
            request.header(KeyTags.fixedHeaderName(), KeyTags.fixedHeaderValue())
            request.header(KeyTags.extraHeaderName(), KeyTags.extraHeaderValue())
            request.header(KeyTags.keyDataHeader(), headers.toString())
            request.headers.apply {
                // append adds a value instead of replacing one, so a caller header with the same
                // name as a fixed header sends both values.
                mapHeaders?.forEach { (k, v) -> append(k, v) }
            }
            request.method = HttpMethod.Post
            val response = HttpStatement(request, client).execute()
            if (response.status.isSuccess()) {
                // A 2xx body that is not valid JSON throws here and falls into the catch branch,
                // which passes no status code.
                val json = JSONObject(response.bodyAsText())
                HandshakeResponse(
                    error = null,
                    response = json,
                    statusCode = response.status.value
                )
            } else {
                HandshakeResponse(
                    error = ErrorData(
                        error = IAMCryptErrorCodes.handshake_failrue,
                        exception = Exception(response.bodyAsText())
                    ),
                    statusCode = response.status.value
                )
            }
        } catch (e: Exception) {
            // Network failures, timeouts and JSON parse errors all end here alike, and no
            // statusCode is set.
            HandshakeResponse(
                error = ErrorData(IAMCryptErrorCodes.handshake_failrue, exception = e)
            )
        }
    }
}
