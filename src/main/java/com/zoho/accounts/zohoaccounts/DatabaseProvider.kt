/*
 * Opens the library's Room AppDatabase through EncryptedRoomDb under an encrypted and a plaintext
 * file name, and switches storage between them. Every path configures the Room builder through
 * AccountRepository.getDbBuilder, so the builder settings match on all three paths.
 */
package com.zoho.accounts.zohoaccounts

import android.content.Context
import androidx.room.RoomDatabase
import com.zoho.accounts.zohoaccounts.database.AppDatabase
import com.zoho.securedb.EncryptedRoomDb
import com.zoho.securedb.EncryptionConfig

/**
 * Provides the account database and switches it between encrypted and plaintext storage.
 */
object DatabaseProvider {

    @JvmStatic
    fun getDatabase(context: Context): AppDatabase {
        // The encrypted name is passed first and the plaintext name second, with a default
        // EncryptionConfig.
        return EncryptedRoomDb.getInstance(
            context,
            AppDatabase::class.java,
            "iamoauthlib_enc.db",
            "iamoauthlib.db",
            encConfig = EncryptionConfig()
        ) { builder -> configureBuilder(context,builder)}
    }
    private fun <T: RoomDatabase> configureBuilder(context: Context,builder: RoomDatabase.Builder<T>) : RoomDatabase.Builder<T> {
        return AccountRepository.getDbBuilder(builder,context)
    }
    @JvmStatic
    fun getPlaintextDatabase(context: Context): AppDatabase {
        // Receives the encrypted name first and the plaintext name second, the reverse of
        // getEncryptedDatabase.
        return EncryptedRoomDb.toggleToPlaintext(
            context,
            AppDatabase::class.java,
            "iamoauthlib_enc.db",
            "iamoauthlib.db"
        ) { builder -> configurePlaintextBuilder(context,builder)}
    }
    private fun <T: RoomDatabase> configurePlaintextBuilder(context: Context,builder: RoomDatabase.Builder<T>) : RoomDatabase.Builder<T> {
        return AccountRepository.getDbBuilder(builder,context)
    }
    @JvmStatic
    fun getEncryptedDatabase(context: Context): AppDatabase {
        // Receives the plaintext name first and the encrypted name second, mirroring the order in
        // getPlaintextDatabase.
        return EncryptedRoomDb.toggleToEncrypted(
            context,
            AppDatabase::class.java,
            "iamoauthlib.db",
            "iamoauthlib_enc.db"
        ) { builder -> configureEncryptedBuilder(context,builder)}
    }
    private fun <T: RoomDatabase> configureEncryptedBuilder(context: Context,builder: RoomDatabase.Builder<T>) : RoomDatabase.Builder<T> {
        return AccountRepository.getDbBuilder(builder,context)
    }
}
