package network.body

/**
 * A request with a body, encrypted: params holds the encrypted "requestBody" and, when the request
 * has a query, the encrypted "queryString"; then the header and the key id.
 */
data class PostRequest(
    val params: Map<*, *>,
    val header: String,
    val wafEncryptionId: String
)
