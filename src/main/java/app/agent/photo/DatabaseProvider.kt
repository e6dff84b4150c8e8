/*
 * Supplies a SqlDriver for the WafDatabase schema on the file im.db. It either takes an existing
 * driver or builds one from an Android Context and an optional key through the companion factory.
 */
package app.agent.photo

import android.annotation.SuppressLint
import android.content.Context
import com.squareup.sqldelight.android.AndroidSqliteDriver as AndroidDriver
import com.squareup.sqldelight.db.SqlDriver
import net.zetetic.database.sqlcipher.SupportOpenHelperFactory

class DatabaseProvider(val sqlDriver: SqlDriver) {

    @SuppressLint("UnsafeDynamicallyLoadedCode")
    constructor(context: Context, key: String? = null) : this(
        buildDriver(
            context,
            key,
        ),
    )

    companion object DriverFactory {
        // With a key the database is opened through SQLCipher, otherwise unencrypted
        private fun buildDriver(context: Context, key: String?): SqlDriver = if (key != null) {
            // Loaded before the SQLCipher factory is created, so its native code is present when
            // the database opens.
            System.loadLibrary("sqlcipher")
            // Kotlin's toByteArray() with no argument encodes the key as UTF-8.
            val passphrase = key.toByteArray()
            val factory = SupportOpenHelperFactory(passphrase)
            AndroidDriver(WafDatabase.Schema, context, "im.db", factory)
        } else {
            AndroidDriver(WafDatabase.Schema, context, "im.db")
        }
    }
}
