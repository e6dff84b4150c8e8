/*
 * Defines the decrypt and key-pair-generation contract and hands out one shared implementation,
 * created lazily under a lock.
 */
package security.keys

import android.content.Context
import java.security.KeyPair

internal abstract class KeyCipher {
    companion object {
        private var instance: KeyPairDecryptor? = null

        /**
         * appContext may be null only once an instance exists; a first call with null throws
         * NullPointerException.
         */
        fun getInstance(appContext: Context?): KeyCipher {
            synchronized(this) {
                if (instance == null) {
                    instance = KeyPairDecryptor.getOrCreate(appContext!!)
                }
                return instance!!
            }
        }
    }

    abstract fun decrypt(cipherText: String, privateKey: String, signature: String?): String

    abstract fun generateKeyPair(): KeyPair
}
