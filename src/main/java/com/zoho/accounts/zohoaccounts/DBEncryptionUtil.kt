package com.zoho.accounts.zohoaccounts

import android.content.Context
import java.io.File
import java.io.FileNotFoundException
import java.util.UUID
import net.sqlcipher.database.SQLiteDatabase

internal class DBEncryptionUtil {
    internal enum class State {
        DOES_NOT_EXIST, UNENCRYPTED, ENCRYPTED
    }

    /**
     * Opens the plain file with an empty key and copies its content through sqlcipher_export into
     * a temp file attached with the given key. The temp file then replaces the original, so the
     * stored path keeps its name.
     */
    private fun migrateToEncrypted(context: Context, file: File, key: ByteArray) {
        try {
            if (file.exists().not())
                throw FileNotFoundException("${file.absolutePath} not found").also {
                    ExceptionReporter.logException(it, context)
                }

            val tempFileName = "temp.db"
            val tempFile = File(context.cacheDir, tempFileName).also {
                // Any temp.db left in the cache dir by an earlier run is removed first, so
                // createNewFile can create it again.
                it.delete()
                if (!it.createNewFile()) {
                    throw FileNotFoundException("${it.absolutePath} not created")
                }

                if (!it.exists()) {
                    throw FileNotFoundException("${it.absolutePath} not found").also { e ->
                        ExceptionReporter.logException(e, context)
                    }
                }
            }

            val database = SQLiteDatabase.openDatabase(
                file.absolutePath,
                "",
                null,
                SQLiteDatabase.OPEN_READWRITE
            )
            val version = try {
                // Read before the export so it can be written onto the copy below. Otherwise the
                // copy would not carry the same version number.
                database.version.also {
                    database.execSQL(
                        "ATTACH DATABASE '${tempFile.path}' AS encrypted KEY ?;",
                        arrayOf<Any>(String(key, Charsets.UTF_8))
                    )
                    database.rawExecSQL("SELECT sqlcipher_export('encrypted');")
                    database.rawExecSQL("DETACH DATABASE encrypted;")
                }
            } finally {
                database.close()
            }

            with(
                SQLiteDatabase.openDatabase(
                    tempFile.path,
                    key,
                    null,
                    SQLiteDatabase.OPEN_READWRITE,
                    null,
                    null
                )
            ) {
                this.version = version
                close()
            }

            // The original is deleted before the rename, so the temp file can take its name.
            file.delete()
            tempFile.renameTo(file)
            SyncFlagStore.setFlag(context, false)
        } catch (e: Exception) {
            // Logged here as well as by the caller's handling, since the exception is rethrown
            // unchanged.
            ExceptionReporter.logException(e, context)
            throw e
        }
    }

    @Throws(IllegalAccessException::class)
    private fun getOrCreateKey(context: Context, name: String): String {
        // The secure store is preferred. A fresh random UUID is stored only when neither store
        // holds a value for this name.
        return try {
            val old = PreferenceHelper.getString(context, name, null)
            if (PreferenceHelper.getSecureString(context, name) == null && old == null) {
                PreferenceHelper.putSecureString(context, name, UUID.randomUUID().toString())
            } else if (old != null) {
                PreferenceHelper.getString(context, name, null)
            }
            PreferenceHelper.getSecureString(context, name)
        } catch (e: Exception) {
            // If the secure store throws, a key is kept in plain preferences instead and reused on
            // later calls.
            if (PreferenceHelper.getString(context, name, null) == null) {
                PreferenceHelper.putString(context, name, UUID.randomUUID().toString())
            }
            PreferenceHelper.getString(context, name, null)
        }
    }

    @Throws(IllegalAccessException::class)
    fun encryptDatabase(context: Context, dbName: String) {
        val key = getOrCreateKey(context, dbName).toCharArray()
        val bytes = SQLiteDatabase.getBytes(key)
        val file = context.getDatabasePath(dbName)
        migrateToEncrypted(context, file, bytes)
    }

    fun getDatabaseState(dbPath: File): State {
        var db: SQLiteDatabase? = null
        if (dbPath.exists()) {
            try {
                db = SQLiteDatabase.openDatabase(
                    dbPath.absolutePath,
                    "",
                    null,
                    SQLiteDatabase.OPEN_READONLY
                )
                // Opening with an empty key does not fail by itself; reading the header does. Any
                // exception, not just a wrong key, is reported as ENCRYPTED.
                db.version // This will fail if the DB is encrypted
                return State.UNENCRYPTED
            } catch (_: Exception) {
                return State.ENCRYPTED
            } finally {
                db?.close()
            }
        }
        return State.DOES_NOT_EXIST
    }
}
