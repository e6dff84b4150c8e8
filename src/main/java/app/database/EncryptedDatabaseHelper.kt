/*
 * SQLCipher open helper that opens the app database with a password. It builds the database from
 * the same schema statements, and upgrades it with the same migration routine, as
 * PlainDatabaseHelper.
 */
package app.database

import android.content.Context
import com.zoho.support.provider.DatabaseMigrations
import com.zoho.support.provider.SupportDatabaseHelper
import net.zetetic.database.sqlcipher.SQLiteDatabase
import net.zetetic.database.sqlcipher.SQLiteDatabaseHook
import net.zetetic.database.sqlcipher.SQLiteOpenHelper

class EncryptedDatabaseHelper(
    context: Context?,
    name: String?,
    password: String,
    factory: SQLiteDatabase.CursorFactory?,
    version: Int,
    hook: SQLiteDatabaseHook?,
) : SQLiteOpenHelper(context, name, password, factory, version, 1, null, hook, false) {
    fun createTables(target: Any) {
        SupportDatabaseHelper.schemaStatements.forEach { sql ->
            SupportDatabaseHelper.executeSql(target, sql)
        }
    }

    override fun onCreate(db: SQLiteDatabase) {
        createTables(db)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldV: Int, newV: Int) {
        // Migrations run only when the stored and requested versions differ.
        if (oldV != newV) DatabaseMigrations.migrate(db, oldV, newV)
    }

    init {
        // Loads the SQLCipher native library on construction, before any database is opened
        // through this helper.
        System.loadLibrary("sqlcipher")
    }
}
