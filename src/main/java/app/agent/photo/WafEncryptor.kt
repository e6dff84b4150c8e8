/*
 * Contract for WAF encryption: fetching credentials for a scope and encrypting query strings,
 * bodies or single values, with each result carrying the credentials used.
 */
package app.agent.photo

interface WafEncryptor {
    suspend fun fetchCredentials(scope: String): WafCredentials
    suspend fun encryptRequest(queryParams: String, body: String, scope: String): Base64QueryAndBody
    suspend fun encryptQueryValue(value: String, scope: String): EncryptionResult
    suspend fun encryptBodyValue(value: String, scope: String): EncryptionResult
    
    data class WafCredentials(val id: String, val key: String)
    data class Base64QueryAndBody(val b64QStr: String, val b64Body: String)
    /**
     * encryptedValue is nullable and untyped.
     */
    data class EncryptionResult(val wafCredentials: WafCredentials, val encryptedValue: Any?)
}
