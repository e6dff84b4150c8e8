package kb

import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import app.article.ArticleDatabase
import app.cash.sqldelight.driver.android.AndroidSqliteDriver
import app.database.DatabasePassphraseManager
import com.zoho.support.util.AppConstants
import net.zetetic.database.sqlcipher.SupportOpenHelperFactory

/**
 * The open helpers of the knowledge-base file (desk-kb-database.db), built as its store builds
 * them (EncryptedDatabaseProvider: the article schema's callback), so that opening one creates the
 * schema of a new file. The store keys the file with the knowledge-base passphrase.
 */
object KbDatabaseHolder {
    private const val NAME = "desk-kb-database.db"

    private var plainHelper: SupportSQLiteOpenHelper? = null
    private var encryptedHelper: SupportSQLiteOpenHelper? = null

    private fun create(factory: SupportSQLiteOpenHelper.Factory): SupportSQLiteOpenHelper =
        factory.create(
            SupportSQLiteOpenHelper.Configuration.builder(AppConstants.appContext)
                .name(NAME)
                .callback(AndroidSqliteDriver.Callback(ArticleDatabase.Schema))
                .build()
        )

    @JvmStatic
    @Synchronized
    fun getPlainHelper(): SupportSQLiteOpenHelper =
        plainHelper ?: create(FrameworkSQLiteOpenHelperFactory()).also { plainHelper = it }

    @JvmStatic
    @Synchronized
    fun getEncryptedHelper(): SupportSQLiteOpenHelper =
        encryptedHelper ?: run {
            System.loadLibrary("sqlcipher")
            create(SupportOpenHelperFactory(DatabasePassphraseManager.getKbPassphrase().toByteArray(), null, false))
        }.also { encryptedHelper = it }

    /** Closes and drops the helpers; the next call builds them anew. */
    @JvmStatic
    @Synchronized
    fun reset() {
        plainHelper?.close()
        encryptedHelper?.close()
        plainHelper = null
        encryptedHelper = null
    }
}
