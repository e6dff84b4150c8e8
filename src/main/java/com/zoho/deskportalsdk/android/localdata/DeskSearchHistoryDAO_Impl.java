/*
 * Stores and reads search-history rows in the SearchHistory table through Room. The constructor
 * builds an insertion adapter and a shared delete-all statement once. Each write method runs its
 * statement between beginTransaction and endTransaction, and the change commits only if
 * setTransactionSuccessful was reached. The reader binds the caller's pattern to a LIKE query and
 * copies each cursor row into a new entity. It closes the cursor and releases the pooled query in
 * finally.
 */
package com.zoho.deskportalsdk.android.localdata;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import androidx.sqlite.db.SupportSQLiteStatement;

import com.zoho.deskportalsdk.android.entity.DeskSearchHistoryEntity;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public class DeskSearchHistoryDAO_Impl implements DeskSearchHistoryDAO {

    private final RoomDatabase database;

    // Compiled once per DAO; its createQuery and bind below define how one entity becomes one row.
    private final EntityInsertionAdapter insertionAdapter;

    private final SharedSQLiteStatement deleteAllAdapter;

    public DeskSearchHistoryDAO_Impl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<DeskSearchHistoryEntity>(database) {
            @Override
            public String createQuery() {
                // INSERT OR REPLACE overwrites a row that collides on a unique key instead of
                // failing, and nullif turns an id of 0 into NULL, so an entity whose id was never
                // set is not written with key 0.
                return "INSERT OR REPLACE INTO `SearchHistory`(`_id`,`value`,`time`) VALUES (nullif(?, 0),?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DeskSearchHistoryEntity value) {

                // Parameter 1 feeds the nullif above: an id of 5 binds 5, while an id of 0 ends up
                // as NULL.
                stmt.bindLong(1, value.getId());


                // A null value is bound as SQL NULL rather than the text "null", so it stays
                // distinguishable when read back.
                if (value.getValue() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getValue());
                }


                if (value.getTime() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getTime());
                }

            }
        };
        // One compiled DELETE that is reused across calls through acquire and release.
        this.deleteAllAdapter = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                String query = "DELETE FROM SearchHistory";
                return query;
            }
        };
    }

    @Override
    public void insertSearchHistory(final DeskSearchHistoryEntity history_data) {
        // If insert throws, setTransactionSuccessful is skipped and endTransaction in finally
        // rolls the insert back.
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(history_data);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void deleteAllSearchHistory() {
        // Acquiring reuses the shared compiled DELETE, and releasing it in finally after the
        // transaction ends hands it back for the next call even when execution throws.
        final SupportSQLiteStatement stmt = this.deleteAllAdapter.acquire();
        this.database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteAllAdapter.release(stmt);
        }
    }

    @Override
    public void deleteSearchHistory(String query) {
        // Compiled fresh on every call and closed in finally; an exception from close is
        // swallowed, so closing never throws out of this method.
        final SupportSQLiteStatement stmt = this.database.compileStatement("DELETE FROM SearchHistory WHERE value = ?");
        // Matches value exactly with =, unlike the LIKE used by getSearchHistory.
        stmt.bindString(1, query);
        this.database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            try {
                stmt.close();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public List<DeskSearchHistoryEntity> getSearchHistory(String search_term) {
        // The term is bound as given, so any wildcards must come from the caller: "ab%" matches
        // "abc" and "ab", while "ab" alone matches only "ab" (SQLite's LIKE ignores ASCII case).
        final String sql = "SELECT * FROM SearchHistory WHERE value LIKE ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, 1);
        int _argIndex = 1;

        // A null term binds NULL, and value LIKE NULL is never true, so the result is then an
        // empty list.
        if (search_term == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, search_term);
        }

        Cursor _cursor = database.query(_statement);
        try {
            // Column indexes are looked up once by name before the loop, so a missing column
            // throws here before any row is read.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
            final int _cursorIndexOfValue = _cursor.getColumnIndexOrThrow("value");
            final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");


            // Sized from the row count; the method returns an empty list, not null, when nothing
            // matches.
            final List<DeskSearchHistoryEntity> _result = new ArrayList<DeskSearchHistoryEntity>(_cursor.getCount());

            while (_cursor.moveToNext()) {

                final DeskSearchHistoryEntity _item;

                _item = new DeskSearchHistoryEntity();

                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);

                _item.setId(_tmpId);

                final String _tmpValue;

                _tmpValue = _cursor.getString(_cursorIndexOfValue);

                _item.setValue(_tmpValue);

                final String _tmpTime;

                _tmpTime = _cursor.getString(_cursorIndexOfTime);

                _item.setTime(_tmpTime);

                _result.add(_item);
            }
            return _result;
        } finally {
            // Both calls run even when mapping throws, so the cursor is closed and the pooled
            // query object is handed back for reuse.
            _cursor.close();
            _statement.release();
        }
    }
}
