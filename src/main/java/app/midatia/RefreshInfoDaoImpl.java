/*
 * Stores and reads token refresh records in the TokenRefreshInfo table through Room, with lookups
 * keyed by ZUID and refresh reason. insert upserts a whole record, getRefreshInfo rebuilds one
 * through the TokenRefreshInfo constructor, and deleteByZuid clears every reason for a user. Each
 * write runs in its own transaction and acquires and releases a shared statement. Each read closes
 * its cursor and releases its query in a finally block.
 */
package app.midatia;

import static androidx.room.util.CursorUtil.getColumnIndexOrThrow;
import static androidx.room.util.DBUtil.query;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zoho.accounts.zohoaccounts.TokenRefreshInfo;

import java.util.Collections;
import java.util.List;

public final class RefreshInfoDaoImpl implements RefreshInfoDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter __insertionAdapterOfTokenRefreshInfo;
    private final SharedSQLiteStatement __preparedStmtOfDeleteByZuidReason;
    private final SharedSQLiteStatement __preparedStmtOfDeleteByZuid;
    private final SharedSQLiteStatement __preparedStmtOfUpdateLastRefresh;

    public RefreshInfoDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfTokenRefreshInfo = new EntityInsertionAdapter(__db) {
            @Override
            public String createQuery() {
                // INSERT OR REPLACE overwrites a row that clashes on a unique or primary key
                // instead of failing. Column order fixes bind indices 1 to 3.
                return "INSERT OR REPLACE INTO `TokenRefreshInfo` (`ZUID`,`tokenRefreshReason`,`lastTokenRefreshTime`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Object o) {
                this.bindValues(stmt, (TokenRefreshInfo) o);
            }

            // Values come through the getters. ZUID and reason become NULL when absent, while the
            // refresh time is a primitive long and is always bound.
            public void bindValues(SupportSQLiteStatement stmt, TokenRefreshInfo value) {
                if (value.getZuid() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getZuid());
                }

                if (value.getTokenRefreshReason() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getTokenRefreshReason());
                }

                stmt.bindLong(3, value.getLastTokenRefreshTime());
            }
        };
        this.__preparedStmtOfDeleteByZuidReason = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                String _query = "DELETE FROM TokenRefreshInfo WHERE ZUID = ? AND tokenRefreshReason = ?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteByZuid = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                String _query = "DELETE FROM TokenRefreshInfo WHERE ZUID = ?";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateLastRefresh = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                String _query = "UPDATE TokenRefreshInfo SET lastTokenRefreshTime=? Where ZUID =? AND tokenRefreshReason=?";
                return _query;
            }
        };
    }

    @Override
    public void deleteByZuid(String zuid) {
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
     * Returns an empty list because every column maps to a String or long, so no type converters
     * are needed.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public TokenRefreshInfo getRefreshInfo(String zuid, String reason) {
        String _sql = "SELECT * FROM TokenRefreshInfo WHERE ZUID = ? AND tokenRefreshReason = ?";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        if (zuid == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, zuid);
        }

        if (reason == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, reason);
        }

        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = query(this.__db, _statement, false, (CancellationSignal) null);

        TokenRefreshInfo info;
        try {
            // getColumnIndexOrThrow fails fast with IllegalArgumentException if the table lacks
            // any of the three columns.
            int _cursorIndexOfZuid = getColumnIndexOrThrow(_cursor, "ZUID");
            int _cursorIndexOfTokenRefreshReason = getColumnIndexOrThrow(_cursor, "tokenRefreshReason");
            int _cursorIndexOfLastTokenRefreshTime = getColumnIndexOrThrow(_cursor, "lastTokenRefreshTime");
            TokenRefreshInfo _result = null;

            if(_cursor.moveToFirst()) {
                // Fields are read into locals first because the object is built through its
                // constructor with all three values at once.
                String _tmpZuid;
                if (_cursor.isNull(_cursorIndexOfZuid)) {
                    _tmpZuid = null;
                } else {
                    _tmpZuid = _cursor.getString(_cursorIndexOfZuid);
                }

                String _tmpTokenRefreshReason;
                if (_cursor.isNull(_cursorIndexOfTokenRefreshReason)) {
                    _tmpTokenRefreshReason = null;
                } else {
                    _tmpTokenRefreshReason = _cursor.getString(_cursorIndexOfTokenRefreshReason);
                }

                long _tmpLastTokenRefreshTime = _cursor.getLong(_cursorIndexOfLastTokenRefreshTime);
                _result = new TokenRefreshInfo(_tmpZuid, _tmpTokenRefreshReason, _tmpLastTokenRefreshTime);
            }

            info = _result;
        } finally {
            _cursor.close();
            _statement.release();
        }

        return info;
    }

    @Override
    public void insert(TokenRefreshInfo refreshInfo) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();

        try {
            this.__insertionAdapterOfTokenRefreshInfo.insert(refreshInfo);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }

    }
}
