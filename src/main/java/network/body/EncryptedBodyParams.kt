/*
 * Groups an outgoing request body with its encrypted params, a header value and a wafEncryptionId;
 * toString prints them under a different class label.
 */
package network.body

import okhttp3.RequestBody

data class EncryptedBodyParams(
    val body: RequestBody,
    val encryptedParams: String?,
    val header: String,
    val wafEncryptionId: String
) {
    override fun toString(): String = "ZDEncryptedRequestBodyWithParams(body=$body, encryptedParams=$encryptedParams, header=$header, wafEncryptionId=$wafEncryptionId)"
}
