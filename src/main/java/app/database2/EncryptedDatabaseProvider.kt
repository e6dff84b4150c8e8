/*
 * Opens the ArticleDatabase schema through a SQLDelight Android driver backed by SQLCipher,
 * encrypted with the given key string.
 */
package app.database2

import android.content.Context
import app.article.ArticleDatabase
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.driver.android.AndroidSqliteDriver
import net.zetetic.database.sqlcipher.SupportOpenHelperFactory

class EncryptedDatabaseProvider(
    private val context: Context,
    private val cipherKey: String
) {

    private var database: SqlDriver? = null

    fun createDatabase(): SqlDriver {
        // The SQLCipher native library has to be loaded before the open helper factory is used.
        System.loadLibrary("sqlcipher")
        val factory = SupportOpenHelperFactory(cipherKey.toByteArray(), null, false)
        val driver = AndroidSqliteDriver(ArticleDatabase.Schema, context, "desk-kb-database.db", factory)
        // Each call builds a new driver and replaces the stored one.
        database = driver
        return driver
    }
}
