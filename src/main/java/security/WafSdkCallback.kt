/*
 * Defines the suspend operations and data types that WafCallDelegate forwards to, each keyed by an
 * org id. Result pairs the credentials with an untyped encryptedValue. For encryptRequest, that
 * value must be a Base64QueryAndBody.
 */
package security

interface WafSdkCallback {
    data class WafCredentials(
        val id: String,
        val key: String
    )
    data class Base64QueryAndBody(
        val b64QStr: String,
        val b64Body: String
    )
    data class Result(
        val wafCredentials: WafCredentials,
        val encryptedValue: Any?
    )
    suspend fun fetchCredentials(orgId: String): WafCredentials
    suspend fun encryptQuery(orgId: String, value: String): Result
    suspend fun encryptBody(orgId: String, value: String): Result
    suspend fun sendRequest(orgId: String, query: String, body: String): Any
    suspend fun encryptRequest(orgId: String, query: String, body: String): Result
}
