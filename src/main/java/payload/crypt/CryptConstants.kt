package payload.crypt

/** Names that the payload encryption keeps its client key and handshake data under. */
object CryptConstants {
    /** The Android keystore alias of the client's private key. */
    fun privateKeyAlias(): String = "payload_crypt_client_key"

    /** The secure-prefs key of the client key's expiry time. */
    fun expiryTag(): String = "payload_crypt_client_key_expiry"

    /** The handshake response field that holds the server's public key. */
    fun publicKeyField(): String = "public_key"
}
