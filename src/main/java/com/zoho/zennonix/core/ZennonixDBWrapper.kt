/*
 * Supplies one Room database, first converting an existing plaintext file to SQLCipher when
 * engagement is enabled. getDatabase serialises callers with a mutex and reuses the companion
 * instance once it is built. Otherwise it runs migrateToEncrypted, then builds Room with
 * migrations and, in encrypted mode, a SQLCipher factory.
 */
package com.zoho.zennonix.core

import android.content.Context
import androidx.room.Room
import app.core2.ServiceLocator
import app.core.ZennonixDatabase
import support.DatabaseMigrations
import app.core.DbKeyProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import net.zetetic.database.sqlcipher.SQLiteDatabase
import net.zetetic.database.sqlcipher.SupportOpenHelperFactory
import logging.AppticsLogger
import java.io.File

class ZennonixDBWrapper(
    private val dbKey: DbKeyProvider,
    private val context: Context
) : ZennonixDatabase {

    /**
     * Guards the check-then-build of instance so concurrent callers on this wrapper build it once.
     */
    private val mutex = Mutex()

    override suspend fun getDatabase(): ZennonixDB = withContext(Dispatchers.IO) {
        mutex.withLock {
            instance ?: run {

                // Runs before Room opens the file, so in encrypted mode Room finds the converted
                // file at the same path.
                migrateToEncrypted()

                val builder = Room.databaseBuilder(
                    ServiceLocator.appContext,
                    ZennonixDB::class.java,
                    "zennonix-core.db"
                )
                    .addMigrations(DatabaseMigrations.migration1())
                    .addMigrations(DatabaseMigrations.migration2())
                    .addMigrations(DatabaseMigrations.migration3())
                    .addMigrations(DatabaseMigrations.migration4())
                    .addMigrations(DatabaseMigrations.migration5())
                    .addMigrations(DatabaseMigrations.migration6())
                    .addMigrations(DatabaseMigrations.migration7())
                    .addMigrations(DatabaseMigrations.migration8())
                    .addMigrations(DatabaseMigrations.migration9())

                // Without this factory Room opens the file as plain SQLite.
                if (ZennonixModule.isEngagementEnabled) {
                    val passphrase: ByteArray = ServiceLocator.prefsStore.getEncryptionKey().toByteArray(Charsets.UTF_8)
                    val factory = SupportOpenHelperFactory(passphrase)
                    builder.openHelperFactory(factory)
                }

                instance = builder.build()
                instance!!
            }
        }
    }

    /**
     * Exports the plaintext database into an encrypted temp file in the cache directory, copies
     * its version, and swaps the temp file into the original's place. Does nothing when engagement
     * is off or the file is absent, and logs and leaves the file alone if it cannot be opened.
     */
    private suspend fun migrateToEncrypted(): Unit = withContext(Dispatchers.IO) {

        if (!ZennonixModule.isEngagementEnabled){
            return@withContext
        }

        System.loadLibrary("sqlcipher")
        var tempFile: File? = null
        try {
            val unencryptedFile = context.getDatabasePath("zennonix-core.db")
            if (!unencryptedFile.exists()) return@withContext
            val unencryptedDb = try {
                SQLiteDatabase.openDatabase(
                    unencryptedFile.absolutePath,
                    null,
                    SQLiteDatabase.OPEN_READWRITE
                )
            } catch (e: Exception) {
                AppticsLogger.logError(TAG,e)
                return@withContext
            }

            delay(800)

            tempFile = File.createTempFile("temp", ".db", context.cacheDir)


            val key = dbKey.getKey()

            try {
                unencryptedDb.execSQL(
                    "ATTACH DATABASE '${tempFile.path}' AS encrypted KEY '$key';"
                )
                // Copies schema and data from the main database into the attached encrypted one.
                unencryptedDb.execSQL("SELECT sqlcipher_export('encrypted');")
                unencryptedDb.execSQL("DETACH DATABASE encrypted;")

                val encryptedDb = SQLiteDatabase.openDatabase(
                    tempFile.path,
                    key,
                    null,
                    SQLiteDatabase.OPEN_READWRITE,
                    null
                )
                try {
                    // Keeps Room's migration check in step with the exported schema.
                    encryptedDb.version = unencryptedDb.version
                } finally {
                    encryptedDb.close()
                }
            } finally {
                unencryptedDb.close()
            }

            // The original is deleted first so the temp file can take its name.
            unencryptedFile.delete()
            tempFile.renameTo(unencryptedFile)
        } catch (e: Exception) {
            // After any later failure, both files are removed, so Room starts from an empty
            // database.
            AppticsLogger.logError(TAG,e)
            tempFile?.delete()
            try {
                val unencryptedFile = context.getDatabasePath("zennonix-core.db")
                unencryptedFile?.delete()
            } catch (e: java.lang.Exception) { AppticsLogger.logError(TAG,e) }
        }
    }

    companion object {
        /**
         * Shared by every wrapper object and set once the first build succeeds.
         */
        var instance: ZennonixDB? = null

        private const val TAG = "ZennonixDBWrapper"
    }
}
