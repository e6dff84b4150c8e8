/*
 * Answers WafSdkCallback calls for a department id by encrypting query strings and bodies through
 * queryRemote, and by decrypting payloads with PayloadCrypto. Each encrypt call passes named
 * fields into queryRemote and takes its result from the encrypted map that comes back under the
 * same keys. The credentials come from the same encryption step.
 */
package app.ai.analysis

import android.util.Base64
import app.im.ImManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import payload.crypt.PayloadCrypto
import security.WafSdkCallback

object QueryDataSource : WafSdkCallback {

    /**
     * Encrypts an empty map only to get the header credentials. The transform returns Unit, and
     * that value is thrown away.
     */
    override suspend fun fetchCredentials(deptId: String): WafSdkCallback.WafCredentials =
        queryRemote(deptId) { }.wafCredentials

    override suspend fun encryptQuery(deptId: String, query: String): WafSdkCallback.Result =
        queryRemote(deptId, mapOf("q_str" to query)) { params ->
            params.getValue("q_str") as String
        }

    /**
     * The body arrives Base64 encoded and is decoded to raw bytes before encryption.
     * encryptRequest, in contrast, passes its body still encoded.
     */
    override suspend fun encryptBody(deptId: String, encodedBody: String): WafSdkCallback.Result =
        queryRemote(deptId, mapOf("b64_body" to Base64.decode(encodedBody, Base64.NO_WRAP))) {
            it.getValue("b64_body") as String
        }

    /**
     * Decodes the Base64 body and decrypts it on the IO dispatcher with the department's proxy
     * config and the given key. The plaintext is returned Base64 encoded without line wraps.
     */
    override suspend fun sendRequest(deptId: String, encodedBody: String, key: String): String =
        withContext(Dispatchers.IO) {
            val config = deptId.resolveDept()
            val encryptedBytes = Base64.decode(encodedBody, Base64.NO_WRAP)
            val decryptedBytes = PayloadCrypto.decryptData(
                ImManager.getInstance().appContext,
                config,
                encryptedBytes,
                key
            )
            Base64.encodeToString(decryptedBytes, Base64.NO_WRAP)
        }

    override suspend fun encryptRequest(deptId: String, query: String, encodedBody: String): WafSdkCallback.Result =
        queryRemote(deptId, mapOf("q_str" to query, "b64_body" to encodedBody)) {
            WafSdkCallback.Base64QueryAndBody(
                it.getValue("q_str") as String,
                it.getValue("b64_body") as String
            )
        }
}
