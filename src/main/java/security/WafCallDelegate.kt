/*
 * Implements WafCall by forwarding each call, with the same orgId and strings, to a
 * WafSdkCallback. The SDK types it gets back are converted to WafEncryptor types through
 * WafMappers. sendRequest returns the callback's result untouched.
 */
package security

import app.agent.photo.WafCall
import app.agent.photo.WafEncryptor
import security.WafMappers.toPublicCredentials
import security.WafMappers.toPublicQuery
import security.WafMappers.toPublicResult

class WafCallDelegate(private val sdkCallback: WafSdkCallback) : WafCall {

    override suspend fun fetchCredentials(orgId: String): WafEncryptor.WafCredentials {
        val credentials = sdkCallback.fetchCredentials(orgId)
        return credentials.toPublicCredentials()
    }

    override suspend fun encryptQuery(
        orgId: String,
        value: String
    ): WafEncryptor.EncryptionResult {
        // toPublicResult copies the credentials and passes encryptedValue through untyped.
        return sdkCallback.encryptQuery(orgId, value).toPublicResult()
    }

    override suspend fun encryptBody(
        orgId: String,
        value: String
    ): WafEncryptor.EncryptionResult {
        return sdkCallback.encryptBody(orgId, value).toPublicResult()
    }

    override suspend fun sendRequest(orgId: String, query: String, body: String): Any =
        sdkCallback.sendRequest(orgId, query, body)

    override suspend fun encryptRequest(
        orgId: String,
        query: String,
        body: String
    ): WafEncryptor.EncryptionResult {
        val encryptedResult = sdkCallback.encryptRequest(orgId, query, body)
        // Unlike the query and body calls, this result's encryptedValue must be a
        // Base64QueryAndBody. A null or other type makes the cast throw.
        val value = encryptedResult.encryptedValue as WafSdkCallback.Base64QueryAndBody
        val wafEncryptedResult = WafEncryptor.EncryptionResult(
            encryptedResult.wafCredentials.toPublicCredentials(),
            value.toPublicQuery()
        )
        return wafEncryptedResult
    }
}
