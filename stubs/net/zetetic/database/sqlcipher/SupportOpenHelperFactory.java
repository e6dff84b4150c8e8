package net.zetetic.database.sqlcipher;

import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

/**
 * Stand-in for the device side of SQLCipher's open-helper factory (net.zetetic:sqlcipher-android). Its
 * native library exists only for Android devices, so on the JVM host a database opens through the
 * framework's SQLite instead, unencrypted; the passphrase is not used there.
 */
public class SupportOpenHelperFactory implements SupportSQLiteOpenHelper.Factory {

    public SupportOpenHelperFactory(byte[] password) {
    }

    public SupportOpenHelperFactory(byte[] password, SQLiteDatabaseHook hook, boolean enableWriteAheadLogging) {
    }

    @Override
    public SupportSQLiteOpenHelper create(SupportSQLiteOpenHelper.Configuration configuration) {
        return new FrameworkSQLiteOpenHelperFactory().create(configuration);
    }
}
