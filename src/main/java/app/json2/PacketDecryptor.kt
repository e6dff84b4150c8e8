package app.json2

import android.util.Base64
import com.zoho.securitysdk.pns.AlgorithmProperties
import com.zoho.securitysdk.pns.EncryptedPacket
import security2.RsaCrypto
import java.security.PrivateKey
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Opens an encrypted push packet: its secret (a 32-byte AES key and a 12-byte IV, RSA-OAEP
 * encrypted for this device when the packet says so) decrypts the AES-GCM payload, which is
 * Base64 text when the packet is marked encoded. The result is the UTF-8 message.
 */
class PacketDecryptor {
    fun decrypt(packet: EncryptedPacket, signature: String?, privateKey: PrivateKey): String {
        val properties = packet.properties
        val sealedKey = packet.secretKey ?: throw IllegalArgumentException("The packet carries no secret key")
        val secret = if (properties.hasProperty(AlgorithmProperties.Property.isSecKeyEncrypted)) {
            RsaCrypto.decryptOaep(sealedKey, privateKey)
        } else sealedKey
        val payload = if (properties.hasProperty(AlgorithmProperties.Property.isEncoded)) {
            Base64.decode(packet.payload, Base64.NO_WRAP)
        } else packet.payload
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(
            Cipher.DECRYPT_MODE,
            SecretKeySpec(secret, 0, 32, "AES"),
            GCMParameterSpec(128, secret.copyOfRange(32, 44))
        )
        return String(cipher.doFinal(payload), Charsets.UTF_8)
    }
}
