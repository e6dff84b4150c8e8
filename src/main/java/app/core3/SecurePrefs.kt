/*
 * Wraps one EncryptedSharedPreferences file with string get, put, remove and clear operations;
 * init must run before any other call, or accessing the lateinit prefs throws.
 */
package app.core3

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey

object SecurePrefs {
    private lateinit var prefs: SharedPreferences
    private const val fileName = "desk_secure_prefs"
    fun init(context: Context) {
        val masterKey = MasterKey.Builder(context)
            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
            .build()
        // Key names are encrypted with AES256_SIV and values with AES256_GCM, under a master key
        // built with the AES256_GCM scheme.
        prefs = EncryptedSharedPreferences.create(
            context,
            fileName,
            masterKey,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )
    }

    fun putString(key: String, value: String) {
        // apply writes to disk asynchronously, while reads see the new value at once.
        prefs.edit().putString(key, value).apply()
    }

    fun getString(key: String, default: String?): String? = prefs.getString(key, default)

    fun remove(key: String) {
        prefs.edit().remove(key).apply()
    }

    fun clearAll() {
        prefs.edit().clear().apply()
    }

}
