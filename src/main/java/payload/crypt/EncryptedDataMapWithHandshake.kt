/*
 * Bundles an optional EncryptedDataMap with a reassignable HandshakeResponse.
 */
package payload.crypt

import talremex.HandshakeResponse

data class EncryptedDataMapWithHandshake(
    val encryptedData: EncryptedDataMap?,
    var handshake: HandshakeResponse,
)
