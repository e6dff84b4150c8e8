package network.body

/** A request without a body, its query encrypted: the encrypted params, the header and the key id. */
data class GetRequest(
    val encryptedParams: String,
    val header: String,
    val wafEncryptionId: String
)
