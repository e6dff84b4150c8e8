/*
 * Bundles an optional EncryptedData with a reassignable HandshakeResponse.
 */
package payload.crypt

import talremex.HandshakeResponse

data class EncryptedDataWithHandshake(
    val encryptedData: EncryptedData?,
    var handshake: HandshakeResponse,
)
