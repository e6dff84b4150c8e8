package app.network

/**
 * The WAF (web application firewall) encryption store that the secure REST client and the response
 * processor consult per org: whether an org has an encryption session, the user's token for it,
 * and the encrypted form of a request and the decrypted form of a response.
 * KnowledgeBaseProvider.WafInterceptor implements it over app.core3.WafManager.
 */
interface Repository {
    /** Whether the org has an encryption session. */
    fun exists(orgId: String?): Boolean

    /** Hands the user's auth token to the org's session. */
    fun remove(authToken: String?, orgId: String?)

    /** The encrypted form of a request without a body (query = the request's parameters as key=value pairs); null when none. */
    fun open(url: String, query: String?, orgId: String?): EncryptedRequest?

    /** The encrypted form of a request with a body; null when none. */
    fun create3(url: String, query: String?, body: String?, orgId: String?): EncryptedRequest?

    /** The decrypted body of an encrypted response, or null when it can't be decrypted. */
    fun query(body: String, headers: Map<String, String>, orgId: String?): String?
}
