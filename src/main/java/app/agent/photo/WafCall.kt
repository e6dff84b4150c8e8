package app.agent.photo

/**
 * The WAF encryption calls that the IM requests of an encrypted org go through (implemented by
 * security.WafCallDelegate over the app's WafSdkCallback). sendRequest decrypts a response.
 */
interface WafCall {
    suspend fun fetchCredentials(orgId: String): WafEncryptor.WafCredentials

    suspend fun encryptQuery(orgId: String, value: String): WafEncryptor.EncryptionResult

    suspend fun encryptBody(orgId: String, value: String): WafEncryptor.EncryptionResult

    suspend fun sendRequest(orgId: String, query: String, body: String): Any

    suspend fun encryptRequest(orgId: String, query: String, body: String): WafEncryptor.EncryptionResult
}
