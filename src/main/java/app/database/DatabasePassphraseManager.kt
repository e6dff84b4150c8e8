/*
 * Switches the app's SQLite databases and main preferences between SQLCipher-encrypted and plain
 * form, and keeps the passphrases for them. migrateDatabases holds a lock while encryptDatabases
 * or decryptDatabases closes the open helpers, converts databases and preferences, and stores or
 * removes the passphrase. It then resets cached helpers and the encrypted flag. Callers of
 * isDataEncrypted on other threads wait on that lock, so they do not read the flag mid-switch. The
 * knowledge-base passphrase is kept separately in SecurePrefs.
 */
package app.database

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.util.Base64
import androidx.security.crypto.MasterKey
import app.ai.analysis.ImChatSupport
import app.core3.SecurePrefs
import com.zoho.support.provider.SupportDatabaseHelper
import com.zoho.support.provider.ZohoSupportContentProvider
import com.zoho.support.provider.ZohoSupportRoomDB
import com.zoho.support.util.AppConstants
import com.zoho.support.util.AppUtils
import kb.KbDatabaseHolder
import java.security.SecureRandom
import java.util.concurrent.locks.ReentrantLock
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey

object DatabasePassphraseManager {
    private val lock = ReentrantLock()
    /**
     * Cached isDataEncrypted answer. Null means it is read from preferences on the next call, and
     * reset sets it back to null after each migration.
     */
    private var cachedEncrypted: Boolean? = null

    // Polls every two seconds until a migration running on another thread releases the lock
    private fun waitForLock() {
        if (lock.isLocked() && !lock.isHeldByCurrentThread()) {
            Thread.sleep(2000)
            waitForLock()
        }
    }

    fun createMasterKey(context: Context): MasterKey {
        // AES-256-GCM master key from Jetpack Security, used by EncryptedSharedPreferences to
        // protect the preferences file.
        return MasterKey.Builder(context).setKeyScheme(MasterKey.KeyScheme.AES256_GCM).build()
    }

    /**
     * Generates a random 256-bit AES key and returns it as Base64 without line breaks, so 32 key
     * bytes become a 44-character passphrase. Android 8.0 and later use the strong SecureRandom
     * instance.
     */
    fun createPassphrase(): String {
        val secureRandom: SecureRandom =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) SecureRandom.getInstanceStrong() else SecureRandom()
        val keyGen: KeyGenerator = KeyGenerator.getInstance("AES")
        keyGen.init(256, secureRandom)
        val key: SecretKey = keyGen.generateKey()
        return Base64.encodeToString(key.encoded, Base64.NO_WRAP)
    }

    @JvmStatic
    fun getStoredPassphrase(): String {
        return EncryptedPreferencesManager.getDefaultPrefs(AppConstants.appContext)
            .getString("databasePassphrase", "")!!
    }

    @JvmStatic
    fun migrateDatabases(context: Context, encrypt: Boolean): Boolean {
        ImChatSupport.clearCache()
        ZohoSupportRoomDB.release(context)
        lock.lock()
        val migrated: Boolean
        if (encrypt) migrated = encryptDatabases(context)
        else migrated = decryptDatabases(context)
        reset()
        lock.unlock()
        return migrated
    }

    private fun closeDatabase(context: Context) {
        // Checks initialization first, so that closing does not create the Room database only to
        // close it.
        if (ZohoSupportRoomDB.isInitialized()) {
            ZohoSupportRoomDB.getInstance(context).openHelper.close()
        }
    }

    @JvmStatic
    fun encryptDatabases(context: Context): Boolean {
        val newPassphrase: String
        try {
            // The plain helpers are closed before the files are rewritten in encrypted form.
            ZohoSupportContentProvider.getPlainHelper().writableDatabase.close()
            KbDatabaseHolder.getPlainHelper().writableDatabase.close()
            closeDatabase(context)
            newPassphrase = createPassphrase()
            // The cached main preferences would be stale once the file is converted.
            EncryptedPreferencesManager.clearCachedPrefs()
            val results = SupportDatabaseHelper.encryptAllDatabases(context, newPassphrase)
            // Roll the databases back when not every one was converted or the preferences failed
            if (!SupportDatabaseHelper.isFullMask(results) || !EncryptedPreferencesManager.encryptAll()) {
                SupportDatabaseHelper.decryptDatabases(context, results, newPassphrase)
                return false
            }
            // The passphrase is stored only after databases and preferences both converted, so a
            // rollback leaves no passphrase for plain files.
            storePassphrase(context, newPassphrase)
            return true
        } catch (exception: Exception) {
            AppUtils.logError(exception)
            return false
        }
    }

    @JvmStatic
    fun decryptDatabases(context: Context): Boolean {
        val currentPassphrase: String
        try {
            ZohoSupportContentProvider.getCipherHelper().writableDatabase.close()
            KbDatabaseHolder.getEncryptedHelper().writableDatabase.close()
            closeDatabase(context)
            currentPassphrase = getStoredPassphrase()
            EncryptedPreferencesManager.clearCachedPrefs()
            val results = SupportDatabaseHelper.decryptAllDatabases(context, currentPassphrase)
            // Roll the databases back when not every one was converted or the preferences failed
            if (!SupportDatabaseHelper.isFullMask(results) || !EncryptedPreferencesManager.decryptAll()) {
                SupportDatabaseHelper.encryptDatabases(context, results, currentPassphrase)
                return false
            }
            storePassphrase(context, "")
            return true
        } catch (exception: Exception) {
            AppUtils.logError(exception)
            return false
        }
    }


    private fun storePassphrase(context: Context, passphrase: String) {
        val prefs: SharedPreferences = EncryptedPreferencesManager.getEncryptedPrefs(context)
        // commit writes synchronously, so the change is on disk before migrateDatabases returns.
        // An empty passphrase removes the key.
        if (passphrase.length > 0) prefs.edit().putString("databasePassphrase", passphrase).commit()
        else prefs.edit().remove("databasePassphrase").commit()
    }

    @JvmStatic
    fun isDataEncrypted(context: Context): Boolean {
        waitForLock()
        // Defaults to false when the flag has never been written.
        if (cachedEncrypted == null) {
            cachedEncrypted =
                EncryptedPreferencesManager.getEncryptedPrefs(context).getBoolean("isDataEncrypted", false)
        }
        return cachedEncrypted!!
    }

    @JvmStatic
    fun hasKbPassphrase(): Boolean {
        // saveKbPassphrase stores only non-empty values, so a present key means a usable
        // passphrase exists.
        return SecurePrefs.getString("kbDatabasePassphrase", null) != null
    }

    @JvmStatic
    fun reset() {
        // Clears the cached flag and helpers so the next access opens the databases in the mode
        // just written.
        cachedEncrypted = null
        ZohoSupportContentProvider.resetHelpers()
        KbDatabaseHolder.reset()
        ZohoSupportRoomDB.reset()
        ImChatSupport.reset()
    }

    fun getKbPassphrase(): String {
        return SecurePrefs.getString("kbDatabasePassphrase", "")!!
    }

    fun saveKbPassphrase(passphrase: String) {
        if (passphrase.length > 0) SecurePrefs.putString("kbDatabasePassphrase", passphrase)
        else SecurePrefs.remove("kbDatabasePassphrase")
    }
}
