package security

import app.agent.photo.WafEncryptor

/**
 * Copies WafSdkCallback data classes field by field into their WafEncryptor counterparts, as
 * extension functions that WafCallDelegate imports. toPublicResult converts only the credentials
 * and keeps encryptedValue as given.
 */
object WafMappers {

    fun WafSdkCallback.Result.toPublicResult(): WafEncryptor.EncryptionResult =
        WafEncryptor.EncryptionResult(wafCredentials.toPublicCredentials(), encryptedValue)

    fun WafSdkCallback.Base64QueryAndBody.toPublicQuery(): WafEncryptor.Base64QueryAndBody =
        WafEncryptor.Base64QueryAndBody(b64QStr, b64Body)

    fun WafSdkCallback.WafCredentials.toPublicCredentials(): WafEncryptor.WafCredentials =
        WafEncryptor.WafCredentials(id, key)

}
