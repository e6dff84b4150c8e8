package payload.crypt

/**
 * The names that the encryption handshake (app.connect.HandshakeClient) sends its data under, and
 * the channel (scope) that the app's own key configurations use.
 */
object KeyTags {
    /** The field of the key-data header that carries the client's public key. */
    fun publicKeyParam(): String = CryptConstants.publicKeyField()

    /** The header that names the key's scope. */
    fun scopeHeader(): String = "X-Encryption-Scope"

    fun fixedHeaderName(): String = "X-Encryption-Version"

    fun fixedHeaderValue(): String = "1"

    fun extraHeaderName(): String = "X-Encryption-Platform"

    fun extraHeaderValue(): String = "android"

    /** The header that carries the client's key data as JSON. */
    fun keyDataHeader(): String = "X-Encryption-Key-Data"

    /** The scope of the app's keys, as the portal SDK's key configuration uses it ("org"). */
    fun getChannelName(): String = "org"
}
