/*
 * Framework SQLite open helper that mirrors EncryptedDatabaseHelper without a password. onCreate
 * runs every shared schema statement, and onUpgrade hands differing versions to the shared
 * migration routine.
 */
package app.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.zoho.support.provider.DatabaseMigrations
import com.zoho.support.provider.SupportDatabaseHelper

class PlainDatabaseHelper(
    context: Context?,
    name: String?,
    factory: SQLiteDatabase.CursorFactory?,
    version: Int,
) : SQLiteOpenHelper(context, name, factory, version) {
    /**
     * Takes Any so SupportDatabaseHelper.executeSql can serve both this and the SQLCipher database
     * type.
     */
    fun createTables(target: Any) {
        SupportDatabaseHelper.schemaStatements.forEach { sql ->
            SupportDatabaseHelper.executeSql(target, sql)
        }
    }

    override fun onCreate(db: SQLiteDatabase) {
        createTables(db)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldV: Int, newV: Int) {
        if (oldV != newV) DatabaseMigrations.migrate(db, oldV, newV)
    }
}
