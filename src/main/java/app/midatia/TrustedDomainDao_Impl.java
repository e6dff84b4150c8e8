/*
 * Room-style implementation that writes and reads rows of trusted hosts in the
 * TrustedAccountsDomains table, looked up by DC_HOST. save writes through the insertion adapter
 * inside a transaction, and findByZuid reads the row whose DC_HOST equals its argument. Both use
 * the RoomDatabase passed to the constructor.
 */
package app.midatia;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

public final class TrustedDomainDao_Impl implements TrustedDomainDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter<TrustedDomainsTable> insertionAdapter;

    public TrustedDomainDao_Impl(RoomDatabase database) {
        this.database = database;
        insertionAdapter = new EntityInsertionAdapter<TrustedDomainsTable>(database) {
            @Override
            public String createQuery() {
                // INSERT OR REPLACE makes a conflicting row overwrite the existing one rather than
                // fail.
                return "INSERT OR REPLACE INTO `TrustedAccountsDomains` (`DC_HOST`,`TRUSTED_HOSTS`,`LAST_FETCHED_AT`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, TrustedDomainsTable table) {
                // The placeholders are filled in column order DC_HOST, TRUSTED_HOSTS,
                // LAST_FETCHED_AT, with null strings bound as SQL NULL.
                if (table.getDcHost() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, table.getDcHost());
                }
                if (table.getTrustedHosts() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, table.getTrustedHosts());
                }
                statement.bindLong(3, table.getLastFetchedAt());
            }
        };
    }

    // no type converters are needed by this dao
    public static List getRequiredConverters() {
        return Collections.EMPTY_LIST;
    }

    @Override
    public TrustedDomainsTable findByZuid(String dcHost) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM TrustedAccountsDomains WHERE DC_HOST = ?", 1);
        // A null argument binds NULL, and because NULL never matches under =, that lookup finds no
        // row and returns null.
        if (dcHost == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, dcHost);
        }
        database.assertNotSuspendingTransaction();
        TrustedDomainsTable result = null;
        Cursor cursor = DBUtil.query(database, query, false, null);
        try {
            // Column indices are resolved by name, so a missing column throws before any row is
            // read.
            int dcHostIndex = CursorUtil.getColumnIndexOrThrow(cursor, "DC_HOST");
            int trustedHostsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "TRUSTED_HOSTS");
            int lastFetchedAtIndex = CursorUtil.getColumnIndexOrThrow(cursor, "LAST_FETCHED_AT");
            // Only the first matching row is read; with no match the result stays null.
            if (cursor.moveToFirst()) {
                String host = cursor.isNull(dcHostIndex) ? null : cursor.getString(dcHostIndex);
                String trustedHosts = cursor.isNull(trustedHostsIndex) ? null : cursor.getString(trustedHostsIndex);
                long lastFetchedAt = cursor.getLong(lastFetchedAtIndex);
                result = new TrustedDomainsTable(host, trustedHosts, lastFetchedAt);
            }
        } finally {
            // The cursor and the pooled query are released even when reading throws.
            cursor.close();
            query.release();
        }
        return result;
    }

    @Override
    public void save(TrustedDomainsTable table) {
        database.assertNotSuspendingTransaction();
        // The insert commits only if setTransactionSuccessful is reached; endTransaction in
        // finally rolls back when insert throws.
        database.beginTransaction();
        try {
            insertionAdapter.insert(table);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
