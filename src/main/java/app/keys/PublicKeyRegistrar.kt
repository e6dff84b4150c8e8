/*
 * Saves a public key under its tag through a fresh SecurePrefs instance.
 */
package app.keys

import android.content.Context
import payload.crypt.SecurePrefs

object PublicKeyRegistrar {
    fun register(context: Context, tag: String, publicKey: String) {
        SecurePrefs().putString(context, tag, publicKey)
    }
}
