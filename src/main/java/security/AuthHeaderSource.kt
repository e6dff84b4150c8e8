package security

/**
 * The host app's side of the IM request encryption (app.ai.analysis.AuthHeaderProvider): its
 * custom auth headers, and per org whether a WAF session encrypts the requests.
 */
interface AuthHeaderSource {
    fun getEncryptionStates(): Map<String, String>

    fun getOrgEncryption(orgId: String): EncryptionState
}

sealed class EncryptionState {
    object Disabled : EncryptionState()

    class Enabled(val sdkCallback: WafSdkCallback) : EncryptionState()
}
