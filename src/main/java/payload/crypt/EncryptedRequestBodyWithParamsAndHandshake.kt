/*
 * Bundles optional EncryptedRequestBodyWithParams with a reassignable HandshakeResponse.
 */
package payload.crypt

import talremex.HandshakeResponse

data class EncryptedRequestBodyWithParamsAndHandshake(
    val encryptedData: EncryptedRequestBodyWithParams?,
    var handshake: HandshakeResponse,
)
