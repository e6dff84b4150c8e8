/*
 * Stores and loads department rows in a Room-backed Departments table. The constructor builds one
 * insert adapter and one shared delete statement against the given database. insertAll, deleteAll
 * and replaceAll each run inside a transaction that is marked successful only after the work
 * finishes, so an exception rolls the work back in endTransaction. getAll reads every row back
 * into new DeskDepartment objects, mapping column names to setters.
 */
package com.zoho.deskportalsdk.android.localdata;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import androidx.sqlite.db.SupportSQLiteStatement;

import com.zoho.deskportalsdk.android.model.DeskDepartment;

import java.util.ArrayList;
import java.util.List;

public class DeskDepartmentDAO_Impl extends DeskDepartmentDAO {
    private final RoomDatabase database;
    private final EntityInsertionAdapter<DeskDepartment> __insertionAdapterOfDeskDepartment;
    private final SharedSQLiteStatement deleteAllStatement;

    public DeskDepartmentDAO_Impl(RoomDatabase database) {
        this.database = database;
        __insertionAdapterOfDeskDepartment = new EntityInsertionAdapter<DeskDepartment>(database) {
            @Override
            public String createQuery() {
                // nullif turns a position of 0 into NULL, so a department with no position binds
                // no _id value. OR REPLACE makes a row that conflicts on a key overwrite the
                // existing one instead of failing.
                return "INSERT OR REPLACE INTO `Departments`(`_id`,`photoURL`,`portalName`,`name`,`description`,`departmentId`) VALUES (nullif(?, 0),?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, DeskDepartment value) {
                // Parameters are bound by 1-based index in the column order of the INSERT above,
                // so reordering columns there means renumbering here.
                statement.bindLong(1, value.getPosition());
                // bindString rejects null, so each nullable text field takes the bindNull branch
                // when the model value is missing.
                if (value.getPhotoUrl() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getPhotoUrl());
                }
                if (value.getNameInCustomerPortal() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getNameInCustomerPortal());
                }
                if (value.getName() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getName());
                }
                if (value.getDescription() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getDescription());
                }
                statement.bindLong(6, value.getId());
            }
        };
        // Shared so that repeated deleteAll calls reuse one compiled statement; every acquire must
        // be paired with a release.
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM Departments";
            }
        };
    }

    @Override
    public void insertAll(final ArrayList<DeskDepartment> departments) {
        this.database.beginTransaction();
        try {
            // The adapter inserts each element with the same compiled statement. If any insert
            // throws, setTransactionSuccessful is skipped and the whole batch is rolled back.
            this.__insertionAdapterOfDeskDepartment.insert(departments);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        // Acquired before the transaction and released only after endTransaction, so the statement
        // is returned to the pool even when the delete throws.
        SupportSQLiteStatement _stmt = this.deleteAllStatement.acquire();
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteAllStatement.release(_stmt);
        }
    }

    @Override
    public void replaceAll(final ArrayList<DeskDepartment> departments) {
        this.database.beginTransaction();
        try {
            // Whatever the superclass replaceAll does against this database commits as one unit or
            // is rolled back together.
            super.replaceAll(departments);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public List<DeskDepartment> getAll() {
        final String _sql = "SELECT * FROM Departments";
        // Zero bind arguments, since the query has no placeholders; the pooled query object is
        // released in the finally block.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = this.database.query(_statement);
        try {
            // Column indexes are resolved once, before the loop. getColumnIndexOrThrow throws if
            // the table lacks a named column.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
            final int _cursorIndexOfPhotoUrl = _cursor.getColumnIndexOrThrow("photoURL");
            final int _cursorIndexOfNameInCustomerPortal = _cursor.getColumnIndexOrThrow("portalName");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
            final int _cursorIndexOfId_1 = _cursor.getColumnIndexOrThrow("departmentId");
            // Pre-sized to the row count; an empty table gives an empty list rather than null.
            final List<DeskDepartment> _result = new ArrayList<DeskDepartment>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final DeskDepartment _item;
                _item = new DeskDepartment();
                final int _tmpPosition;
                // The _id column feeds position while departmentId feeds id, mirroring the bind
                // order in the insert adapter.
                _tmpPosition = _cursor.getInt(_cursorIndexOfId);
                _item.setPosition(_tmpPosition);
                final String _tmpPhotoUrl;
                _tmpPhotoUrl = _cursor.getString(_cursorIndexOfPhotoUrl);
                _item.setPhotoUrl(_tmpPhotoUrl);
                final String _tmpNameInCustomerPortal;
                _tmpNameInCustomerPortal = _cursor.getString(_cursorIndexOfNameInCustomerPortal);
                _item.setNameInCustomerPortal(_tmpNameInCustomerPortal);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _item.setName(_tmpName);
                final String _tmpDescription;
                _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                _item.setDescription(_tmpDescription);
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId_1);
                _item.setId(_tmpId);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closing the cursor here frees the result set even if a setter threw partway through
            // a row.
            _cursor.close();
            _statement.release();
        }
    }
}
