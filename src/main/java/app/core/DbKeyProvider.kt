package app.core

import android.content.SharedPreferences
import java.util.UUID

/**
 * The key of the encrypted analytics database: made once and kept in the core preferences under "key"
 * (a reset keeps that entry, so the database stays readable).
 */
class DbKeyProvider(private val preferences: SharedPreferences) {

    @Synchronized
    fun getKey(): String = preferences.getString("key", null)
        ?: UUID.randomUUID().toString().also { preferences.edit().putString("key", it).apply() }

    /** The same key, as the database's passphrase. */
    fun getEncryptionKey(): String = getKey()
}
