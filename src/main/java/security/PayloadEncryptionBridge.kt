/*
 * Adapts an AuthHeaderSource to EncryptionBridge. A Disabled org state becomes
 * AuthState.SelectionCallback; any other state is cast to Enabled and its callback is wrapped in a
 * WafCallDelegate.
 */
package security

import app.agent.photo.AuthState
import app.agent.photo.EncryptionBridge

class PayloadEncryptionBridge(private val sdkCallback: AuthHeaderSource) : EncryptionBridge {
    override fun getEncryptionStates() = sdkCallback.getEncryptionStates()

    override fun getOrgEncryption(orgId: String): AuthState {
        return when (sdkCallback.getOrgEncryption(orgId)) {
            EncryptionState.Disabled -> AuthState.SelectionCallback
            else -> {
                // Asks for the org state a second time, and that result must be Enabled, or the
                // cast throws.
                val wafCallCallback = sdkCallback.getOrgEncryption(orgId) as EncryptionState.Enabled
                AuthState.Authenticated(WafCallDelegate(wafCallCallback.sdkCallback))
            }
        }
    }
}
