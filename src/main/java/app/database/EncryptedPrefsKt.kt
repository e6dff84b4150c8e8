/*
 * Extension helpers that write arbitrary values into SharedPreferences by runtime type, skipping
 * the two keyset entries used by androidx encrypted preferences.
 */
package app.database

import android.content.SharedPreferences

private fun SharedPreferences.keyKeysetName(): String {
    return "__androidx_security_crypto_encrypted_prefs_key_keyset__"
}

private fun SharedPreferences.valueKeysetName(): String {
    return "__androidx_security_crypto_encrypted_prefs_value_keyset__"
}

/**
 * A key is reserved only when it equals one of the two keyset names exactly.
 */
fun SharedPreferences.isReservedKey(key: String): Boolean {
    return (keyKeysetName() == key) || (valueKeysetName() == key)
}

/**
 * Each entry goes through putValue, so each gets its own edit and apply rather than one batch.
 */
fun SharedPreferences.putAllValues(keyValueMap: Map<String, Any?>) {
    keyValueMap.forEach {
        putValue(it.key, it.value)
    }
}

@Suppress("UNCHECKED_CAST")
fun SharedPreferences.putValue(key: String, value: Any?) {
    try {
        // The keysets of the encrypted preferences are never overwritten.
        if (isReservedKey(key)) return

        when (value) {
            // A null value takes the string branch, and putting a null string removes the key.
            null, is String -> edit().putString(key, value as String?).apply()
            is Int -> edit().putInt(key, value).apply()
            is Boolean -> edit().putBoolean(key, value).apply()
            is Float -> edit().putFloat(key, value).apply()
            is Long -> edit().putLong(key, value).apply()
            is Iterable<*> -> edit().putStringSet(key, (value as Iterable<String>).toSet()).apply()
            else -> {
                value.toString()
            }
        }
    } catch (e: Exception) {
        throw e
    }
}
