package app.ai.analysis

import app.core3.WafManager
import app.support.session.SessionHelper
import security.AuthHeaderResult
import security.AuthHeaderSource

/**
 * Supplies the custom auth headers from SessionHelper
 * and picks the header result for the passed orgId.
 */
class AuthHeaderProvider : AuthHeaderSource {
    override fun getAuthHeaders(): Map<String, String> {
        return SessionHelper.getCustomAuthHeaders()
    }

    /**
     * An org with a WAF session gets Encrypted, carrying ChatConfigListener. Any other org id gets
     * Plain.
     */
    override fun getOrgStatus(orgId: String): AuthHeaderResult {
        return if (WafManager.hasSession(orgId)) {
            AuthHeaderResult.Encrypted(ChatConfigListener)
        } else {
            AuthHeaderResult.Plain
        }
    }
}
