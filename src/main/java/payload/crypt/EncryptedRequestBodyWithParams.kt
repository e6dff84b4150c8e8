/*
 * Holds an optional OkHttp request body, optional encrypted params, and a required header.
 */
package payload.crypt

import okhttp3.RequestBody

data class EncryptedRequestBodyWithParams(
    val body: RequestBody?,
    val encryptedParams: String?,
    val header: String,
)
