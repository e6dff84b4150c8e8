/*
 * Implements KeyCipher by handing work to other classes. decrypt parses the private key string
 * with RsaKeyParser, wraps the cipher text in an EncryptedPacket and lets PacketDecryptor recover
 * the plaintext, with a signature that may be null. generateKeyPair passes through to RsaCrypto. A
 * synchronized companion keeps one instance and the Context it was first created with.
 */
package security.keys

import android.content.Context
import app.json2.PacketDecryptor
import com.zoho.securitysdk.pns.EncryptedPacket
import java.security.KeyPair
import security.keys2.RsaKeyParser
import security2.RsaCrypto

internal class KeyPairDecryptor : KeyCipher() {
    companion object {
        private var instance: KeyPairDecryptor? = null
        private var appContext: Context? = null

        fun currentInstance(): KeyPairDecryptor? {
            return instance
        }

        /**
         * The Context is stored only when the instance is created, so later calls with another
         * Context keep the first one.
         */
        fun getOrCreate(appContext: Context): KeyPairDecryptor {
            synchronized(this) {
                if (currentInstance() == null) {
                    setInstance(KeyPairDecryptor())
                    setAppContext(appContext)
                }
                return currentInstance()!!
            }
        }

        /**
         * Passing null makes the next getOrCreate build a new instance and store its Context
         * again.
         */
        fun setInstance(instance: KeyPairDecryptor?) {
            KeyPairDecryptor.instance = instance
        }

        fun setAppContext(context: Context?) {
            appContext = context
        }
    }

    /**
     * A new EncryptedPacket and PacketDecryptor are built on every call, and the privateKey string
     * is parsed again each time by the shared RsaKeyParser.
     */
    override fun decrypt(cipherText: String, privateKey: String, signature: String?): String {
        val encryptedPacket = EncryptedPacket(cipherText)
        val keyParser: RsaKeyParser = RsaKeyParser.instance
        val clientPrivateKey = keyParser.parsePrivateKey(privateKey)
        val packetDecryptor = PacketDecryptor()
        return packetDecryptor.decrypt(encryptedPacket, signature, clientPrivateKey)
    }

    override fun generateKeyPair(): KeyPair {
        return RsaCrypto.generateKeyPair()
    }
}
