package app.connect

import com.zoho.payload.encryptor.IAMCryptErrorCodes
import i30.a
import i30.c
import k30.b
import n30.b
import n30.e
import org.json.JSONObject
import payload.crypt.KeyTags
import talremex.ErrorData
import talremex.HandshakeResponse

class HandshakeClient(
    val client: v20.a_2
) : ConnectionFactory {

    override fun createConnection(
        baseURL: String,
        scope: String,
        publicKey: String,
        mapHeaders: Map<String, String>?
    ): HandshakeResponse = e50.f {
        // The public key is sent as a JSON string inside a header value, not in a request body.
        val headers = JSONObject().apply {
            put(KeyTags.publicKeyParam(), publicKey)
        }

        try {
            // Builds the handshake request: URL, content type, fixed headers, caller headers, method
            val request = i30.c_2()
            request.c("$baseURL/zwaf/encryption/handshake")
            request.e(n30.c_2.a_2.a())
            request.c(KeyTags.scopeHeader(), scope)
            request.c(KeyTags.fixedHeaderName(), KeyTags.fixedHeaderValue())
            request.c(KeyTags.extraHeaderName(), KeyTags.extraHeaderValue())
            request.c(KeyTags.keyDataHeader(), headers.toString())
            request.a {
                // Caller headers are added after the fixed ones; a null map adds none.
                mapHeaders?.forEach { (k, v) -> f(k, v) }
            }
            request.n(n30.y_2.b.e())
            val response = k30.g_2(request, client).c()
            if (response.f().b()) {
                // A body that is not a JSON object throws here and lands in the catch, so the
                // status code is lost.
                val json = JSONObject(response.b())
                HandshakeResponse(
                    error = null,
                    response = json,
                    status = response.f().e0()
                )
            } else {
                // A non-success status is kept, and the raw body becomes the exception message.
                HandshakeResponse(
                    error = ErrorData(
                        code = IAMCryptErrorCodes.handshake_failrue,
                        ex = Exception(response.b())
                    ),
                    status = response.f().e0()
                )
            }
        } catch (e: Exception) {
            // Any thrown error gives a response with no status.
            HandshakeResponse(
                error = ErrorData(IAMCryptErrorCodes.handshake_failrue, ex = e)
            )
        }
    }
}
