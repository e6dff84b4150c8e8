/*
 * Reads, bulk-inserts and clears ASAPWidgets rows for the home database. insertAll and deleteAll
 * each run inside one transaction, using WidgetEntityInsertionAdapter and
 * WidgetDeleteAllStatement, which are built once in the constructor. getWidgets maps every row of
 * a pooled query into a new ZDPWidgetEntity.
 */
package com.zoho.desk.asap.localdata;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import com.zoho.desk.asap.entities.ZDPWidgetEntity;

import java.util.ArrayList;
import java.util.List;

import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

public final class WidgetDaoImpl implements HomeDao {
    public final RoomDatabase database;
    public final WidgetEntityInsertionAdapter insertionAdapter;
    public final WidgetDeleteAllStatement deleteAllStatement;

    @Override
    public final void deleteAll() {
        this.database.assertNotSuspendingTransaction();
        // The shared statement is borrowed before the transaction and returned in finally after it
        // ends, so it is handed back even when the delete throws.
        SupportSQLiteStatement acquire = this.deleteAllStatement.acquire();
        this.database.beginTransaction();
        try {
            acquire.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteAllStatement.release(acquire);
        }
    }

    @Override
    public final ArrayList<ZDPWidgetEntity> getWidgets() {
        // There is no ORDER BY, so rows come back in whatever order SQLite yields; the order
        // column is only copied into each entity, not used for sorting.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * from ASAPWidgets", 0);
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            int _cursorIndexOfWidgetId = CursorUtil.getColumnIndexOrThrow(_cursor, "widgetId");
            int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            int _cursorIndexOfShowName = CursorUtil.getColumnIndexOrThrow(_cursor, "showName");
            int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
            int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
            ArrayList _result = new ArrayList(_cursor.getCount());
            while (_cursor.moveToNext()) {
                ZDPWidgetEntity _item = new ZDPWidgetEntity();
                _item.setRowId(_cursor.getInt(_cursorIndexOfRowId));
                _item.setWidgetId(_cursor.isNull(_cursorIndexOfWidgetId) ? null : _cursor.getString(_cursorIndexOfWidgetId));
                _item.setType(_cursor.isNull(_cursorIndexOfType) ? null : _cursor.getString(_cursorIndexOfType));
                // showName is kept tri-state: NULL stays null, 0 becomes false and any other value
                // becomes true, so a stored 2 reads as true.
                Integer _tmp = _cursor.isNull(_cursorIndexOfShowName) ? null : _cursor.getInt(_cursorIndexOfShowName);
                _item.setShowName((_tmp == null) ? null : ((_tmp == 0) ? false : true));
                _item.setContent(_cursor.isNull(_cursorIndexOfContent) ? null : _cursor.getString(_cursorIndexOfContent));
                _item.setName(_cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName));
                // order stays null for a NULL cell, unlike _id, which getInt reads as 0 when NULL.
                _item.setOrder(_cursor.isNull(_cursorIndexOfOrder) ? null : _cursor.getInt(_cursorIndexOfOrder));
                _result.add(_item);
            }
            // An empty table yields an empty list, never null.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public final void insertAll(List<ZDPWidgetEntity> widgets) {
        this.database.assertNotSuspendingTransaction();
        // All widgets are inserted in one transaction; a failure part way skips
        // setTransactionSuccessful, and the rows already written in this call are rolled back.
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(widgets);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    public WidgetDaoImpl(ZDPHomeDatabase __db) {
        database = __db;
        insertionAdapter = new WidgetEntityInsertionAdapter(__db);
        deleteAllStatement = new WidgetDeleteAllStatement(__db);
    }
}
