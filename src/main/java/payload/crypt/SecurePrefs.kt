/*
 * Wraps one EncryptedSharedPreferences file whose master key comes from MasterKeys, with
 * AES256-SIV for keys and AES256-GCM for values. Each instance creates the preferences lazily on
 * first use and keeps them.
 */
package payload.crypt

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys

class SecurePrefs {
    /**
     * Cached per instance only, so every new SecurePrefs() opens the encrypted file again on first
     * access.
     */
    private var prefs: SharedPreferences? = null

    /**
     * Any failure is printed and yields null rather than throwing.
     */
    private fun createPrefs(context: Context): SharedPreferences? {
        return try {
            val masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC)
            EncryptedSharedPreferences.create(
                "encrypted_prefs",
                masterKeyAlias,
                context,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            )

        } catch (ex: Exception) {
            ex.printStackTrace()
            null
        }
    }

    fun clearPrefs(context: Context?) {
        getPrefs(context!!).edit {
            clear()
        }
    }

    fun getPrefs(context: Context): SharedPreferences {
        if (prefs == null) {
            prefs = createPrefs(context)
        }
        // If creation failed, prefs is still null and the !! throws; the next call tries creating
        // it again.
        return prefs!!
    }

    fun getString(context: Context?, key: String?): String? {
        // A null context throws at the !!, and an absent key returns null.
        return getPrefs(context!!).getString(key, null)
    }

    fun putString(context: Context?, key: String?, value: String?) {
        // The core-ktx edit block applies asynchronously by default, and a null value removes the
        // key.
        getPrefs(context!!).edit {
            putString(key, value)
        }
    }
}
