package payload.crypt

/** The handshake response fields that HybridEncryptor reads (and keeps the key id under). */
object HeaderKeys {
    fun publicKeyField(): String = CryptConstants.publicKeyField()

    fun keyIdField(): String = "key_id"
}
