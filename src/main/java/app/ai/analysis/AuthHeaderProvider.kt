package app.ai.analysis

import app.core3.WafManager
import app.support.session.SessionHelper
import security.AuthHeaderSource
import security.EncryptionState

/**
 * Supplies the custom auth headers from SessionHelper
 * and picks the header result for the passed orgId.
 */
class AuthHeaderProvider : AuthHeaderSource {
    override fun getEncryptionStates(): Map<String, String> {
        return SessionHelper.getHeaders()
    }

    /**
     * An org with a WAF session gets Enabled, carrying QueryDataSource. Any other org id gets
     * Disabled.
     */
    override fun getOrgEncryption(orgId: String): EncryptionState {
        return if (WafManager.hasSession(orgId)) {
            EncryptionState.Enabled(QueryDataSource)
        } else {
            EncryptionState.Disabled
        }
    }
}
