/*
 * Opens the app's shared preferences either plain or through EncryptedSharedPreferences, and
 * converts the main file between the two forms. encryptAll and decryptAll walk the names from
 * getPrefsNames and convert each file in turn. If one fails, they undo the earlier ones, then
 * record the outcome in the isDataEncrypted flag that DatabasePassphraseManager reads. getPrefs
 * serves the main file from a cache chosen by that flag, so clearCachedPrefs must run before a
 * conversion.
 */
package app.database

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import com.zoho.support.util.AppConstants
import com.zoho.support.util.AppUtils

object EncryptedPreferencesManager {
    @JvmStatic
    val prefsName: String
        get() = "ZohoSupportApp"
    /**
     * Main preferences as last opened by getPrefs, in whichever form the flag selected.
     */
    private var cachedPrefs: SharedPreferences? = null

    private fun getPrefsNames(context: Context): MutableList<String> {
        val names = mutableListOf<String>()

        names.add(prefsName)
        return names
    }

    /**
     * On any failure this returns the plain file of the same name, so callers cannot assume the
     * result is encrypted.
     */
    private fun openEncryptedPrefs(context: Context, name: String): SharedPreferences {
        try {
            return EncryptedSharedPreferences.create(
                context,
                name,
                DatabasePassphraseManager.createMasterKey(context),
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            )
        } catch (e: Exception) {
            AppUtils.logError(e)
            return context.getSharedPreferences(name, Context.MODE_PRIVATE)
        }
    }

    private fun decryptPrefs(context: Context, name: String): Boolean {
        var entries: MutableMap<String?, *>?
        try {
            // Entries are read into memory first because EncryptedSharedPreferences keeps them in
            // the plain file of the same name, which the next step clears.
            entries = openEncryptedPrefs(context, name).all
        } catch (e: Exception) {
            AppUtils.logError(e)
            return false
        }
        // An empty file has nothing to convert and counts as success.
        if (!entries.isNullOrEmpty()) {
            context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().commit()
            val plainPrefs: SharedPreferences =
                context.getSharedPreferences(name, Context.MODE_PRIVATE)
            try {
                plainPrefs.putAllValues(entries as Map<String, Any?>)
            } catch (e: Exception) {
                // Put the entries back encrypted, so the caller's rollback finds the file as it was.
                AppUtils.logError(e)
                openEncryptedPrefs(context, name).putAllValues(entries as Map<String, Any?>)
                return false
            }
        }
        return true
    }

    @JvmStatic
    fun decryptAll(): Boolean {
        val context: Context = AppConstants.appContext!!

        // The flag lives in the same file. It is removed before the entries are copied, and
        // rewritten at the end through the encrypted view that isDataEncrypted reads.
        getEncryptedPrefs(context).edit().remove("isDataEncrypted").commit()
        val decrypted = mutableListOf<String>()
        for (name in getPrefsNames(context)) {
            if (decryptPrefs(context, name)) {
                decrypted.add(name)
            } else {
                // Undo the files already converted and keep the encrypted flag
                for (prev in decrypted) encryptPrefs(context, prev)
                getEncryptedPrefs(context).edit().putBoolean("isDataEncrypted", true).commit()
                return false
            }
        }
        getEncryptedPrefs(context).edit().putBoolean("isDataEncrypted", false).commit()
        return true
    }

    private fun encryptPrefs(context: Context, name: String): Boolean {
        var entries: MutableMap<String?, *>?
        try {
            entries = context.getSharedPreferences(name, Context.MODE_PRIVATE).all
        } catch (e: Exception) {
            AppUtils.logError(e)
            return false
        }
        // Stops before touching the file when the encrypted view could not be opened. Otherwise
        // openEncryptedPrefs would hand back the plain file and the entries would be rewritten
        // unencrypted.
        if (openEncryptedPrefs(context, name) !is EncryptedSharedPreferences) return false
        if (!entries.isNullOrEmpty()) {
            // Clearing first keeps old plain entries from staying beside the encrypted ones in the
            // shared file.
            context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().commit()
            val encryptedPrefs: SharedPreferences = openEncryptedPrefs(context, name)
            try {
                encryptedPrefs.putAllValues(entries as Map<String, Any?>)
            } catch (e: Exception) {
                // Put the plain entries back, so the caller's rollback finds the file as it was.
                AppUtils.logError(e)
                context.getSharedPreferences(name, Context.MODE_PRIVATE).putAllValues(entries as Map<String, Any?>)
                return false
            }
        }
        return true
    }

    @JvmStatic
    fun encryptAll(): Boolean {
        val context: Context = AppConstants.appContext!!
        // Same flag handling as decryptAll: the flag is removed before copying and set to true
        // only after every name has converted.
        getEncryptedPrefs(context).edit().remove("isDataEncrypted").commit()
        val encrypted = mutableListOf<String>()
        for (name in getPrefsNames(context)) {
            if (encryptPrefs(context, name)) {
                encrypted.add(name)
            } else {
                // Undo the files already converted and keep the plain flag
                for (prev in encrypted) decryptPrefs(context, prev)
                getEncryptedPrefs(context).edit().putBoolean("isDataEncrypted", false).commit()
                return false
            }
        }
        getEncryptedPrefs(context).edit().putBoolean("isDataEncrypted", true).commit()
        return true
    }

    fun getEncryptedPrefs(context: Context): SharedPreferences {
        return openEncryptedPrefs(context, prefsName)
    }

    @JvmStatic
    fun getDefaultPrefs(context: Context): SharedPreferences {
        // Opened encrypted or plain according to isDataEncrypted, which can block while a
        // migration holds its lock.
        return getPrefs(context, prefsName)
    }

    @JvmStatic
    fun getPrefs(context: Context, name: String): SharedPreferences {
        try {
            // Only the main app preferences file can be encrypted; it is cached once opened
            if ("ZohoSupportApp" != name) return context.getSharedPreferences(
                name,
                Context.MODE_PRIVATE
            )
            if (cachedPrefs == null) {
                cachedPrefs =
                    if (DatabasePassphraseManager.isDataEncrypted(context)) openEncryptedPrefs(
                        context,
                        name
                    )
                    else context.getSharedPreferences(name, Context.MODE_PRIVATE)
            }
            return cachedPrefs!!
        } catch (exe: Exception) {
            return context.getSharedPreferences(name, Context.MODE_PRIVATE)
        }
    }

    @JvmStatic
    fun getDeskPrefs(context: Context): SharedPreferences {
        // Its name differs from the main file's, so getPrefs always returns it plain and uncached.
        return getPrefs(context, "ZohoDeskUserPreference")
    }

    @JvmStatic
    fun clearCachedPrefs() {
        // Called before a conversion so the next getPrefs reopens the main file in its new form.
        cachedPrefs = null
    }
}
