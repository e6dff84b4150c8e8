package app.agent.photo

/**
 * What the IM SDK asks the host app about request encryption (ZIMServiceDependency.config):
 * the extra auth headers, and per service org whether requests go through the WAF encryptor.
 */
interface EncryptionBridge {
    fun getEncryptionStates(): Map<String, String>

    fun getOrgEncryption(orgId: String): AuthState
}
