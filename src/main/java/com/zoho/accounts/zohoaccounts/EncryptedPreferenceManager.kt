/*
 * Wraps an encrypted SharedPreferences store, opening it lazily and caching it, with plain
 * PreferenceStore preferences as a fallback. getPreferences first checks a persisted failure flag.
 * Once openPreferences has failed three times it sets that flag, so later calls on any instance go
 * straight to plain preferences.
 */
package com.zoho.accounts.zohoaccounts

import android.content.Context
import android.content.SharedPreferences

import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey

import java.io.File

class EncryptedPreferenceManager(private val context: Context) {

    private var cachedPreferences: SharedPreferences? = null
    private var failureCount = 0

    fun getString(key: String, defaultValue: String?): String? {
        return getPreferences().getString(key, defaultValue)
    }

    fun putString(key: String, value: String) {
        getPreferences().edit().putString(key, value).apply()
    }

    fun getPreferences(): SharedPreferences {
        if(PreferenceStore.getBoolean(context, "enc_pref_failed")) {
            return PreferenceStore.getSharedPreferences(context)
        }
        if (cachedPreferences == null) {
            cachedPreferences = openPreferences()
        }

        return cachedPreferences!!
    }

    // Retries creation after deleting the stored file; after 3 failures falls back to plain preferences.
    private fun openPreferences(): SharedPreferences {
        // Example: a first failure raises the count to 1, deletes the file and recurses; after the
        // third failure the count is 3, the flag is written and plain preferences are returned.
        // The count lives per instance, while the flag persists.
        if (failureCount < 3) {
            try {
                return createEncryptedPreferences()
            } catch (e: Exception) {
                this.failureCount++
                ErrorHandler.onErrorWithContext(e, context)
                // Deleting the store's file lets the next attempt create it fresh; if the deletion
                // itself throws, the RuntimeException escapes openPreferences and no retry
                // happens.
                deleteCorruptedPreferences()
                return openPreferences()
            }
        }
        PreferenceStore.putBoolean(context, "enc_pref_failed", true)
        return PreferenceStore.getSharedPreferences(context)!!
    }

    private fun createEncryptedPreferences(): SharedPreferences {
        val masterKey = buildMasterKey()
        val sharedPreferences = EncryptedSharedPreferences.create(
            this.context,
            getPreferencesFileName(),
            masterKey,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )
        return sharedPreferences
    }

    private fun getPreferencesFileName(): String {
        return context.getString(R.string.Encrypted_shared_preference)
    }


    private fun deleteCorruptedPreferences() {
        try {
            // Builds <app data dir>/shared_prefs/<name>.xml, the file backing the encrypted store;
            // File.delete returns false rather than throwing when the file is absent.
            val prefsFile = File(context.filesDir.parent + "/shared_prefs")
            val file = File(prefsFile, getPreferencesFileName() + ".xml")
            file.delete()
        } catch (e: Exception) {
            ErrorHandler.onErrorWithContext(e, context)
            throw RuntimeException("Failed to delete SharedPreferences: " + e.message, e)
        }
    }

    private fun buildMasterKey(): MasterKey {
        return MasterKey.Builder(context)
            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
            .build()
    }
}
