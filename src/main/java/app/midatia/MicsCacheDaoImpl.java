/*
 * Room DAO for the MICSCache table. Its deleteByZuid removes every cached row for one ZUID inside
 * a transaction and reuses one shared compiled DELETE statement.
 */
package app.midatia;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

public final class MicsCacheDaoImpl implements MicsCacheDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter __insertionAdapterOfCustomizerTable;
    private final SharedSQLiteStatement __preparedStmtOfDeleteByZuid;

    public MicsCacheDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfCustomizerTable = new EntityInsertionAdapter(__db) {

            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `MICSCache` (`ZUID`,`PAYLOAD_DATA`,`EXPIRY`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Object s) {
                android.support.v4.media.session.CastCheck.check(s);
                this.bindValues(stmt, (CustomizerTable)null);
            }

            public void bindValues(SupportSQLiteStatement stmt, CustomizerTable value) {
                // Binding is not supported for this entity.
                throw null;
            }
        };
        this.__preparedStmtOfDeleteByZuid = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // SQLite table names are case-insensitive, so MICSCACHE here names the same table
                // as MICSCache.
                String _query = "DELETE FROM MICSCACHE WHERE ZUID = ?";
                return _query;
            }
        };
    }

    @Override
    public void deleteByZuid(String zuid) {
        // A null zuid binds NULL, which matches no row. A failed delete skips
        // setTransactionSuccessful, so endTransaction rolls it back, and release runs either way.
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteByZuid.acquire();
        if (zuid == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, zuid);
        }

        this.__db.beginTransaction();

        try {
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteByZuid.release(_stmt);
        }

    }

    /**
     * Returns an empty list because this DAO declares no type converters.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
