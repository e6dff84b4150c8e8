/*
 * Room-style DAO for the DeskDepartment table. Inserts go through a ClientConfiguration adapter,
 * the bulk delete goes through a pooled ChannelIds statement, and one lookup reads a row back into
 * a DepartmentEntity. Each write runs inside a transaction that is marked successful only after
 * its statement finishes, so a thrown exception rolls it back. All the collaborators share the
 * DeskTicketsDatabase passed to the constructor.
 */
package com.zoho.desk.asap.asap_tickets.localdata;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zoho.desk.asap.asap_tickets.entities.DepartmentEntity;

import java.util.List;

public final class ChatConfigListener extends DepartmentDAO {
  public final RoomDatabase __db;

  public final ClientConfiguration __insertionAdapterOfDepartmentEntity;

  public final ChannelIds __preparedStmtOfDeleteDepartments;

  public ChatConfigListener(DeskTicketsDatabase database) {
    this.__db = database;
    this.__insertionAdapterOfDepartmentEntity = new ClientConfiguration(database);
    this.__preparedStmtOfDeleteDepartments = new ChannelIds(database);
  }

  @Override
  public void insertDepartments(List<DepartmentEntity> departmentEntityArrayList) {
    // Guards against being called inside a suspending (coroutine) transaction, which this blocking
    // code cannot take part in.
    this.__db.assertNotSuspendingTransaction();
    this.__db.beginTransaction();
    try {
      // The whole list is inserted in one transaction, so a failure part-way commits none of it.
      // Entities clashing on a key replace stored rows through the adapter's INSERT OR REPLACE.
      this.__insertionAdapterOfDepartmentEntity.insert(departmentEntityArrayList);
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    }
  }

  @Override
  public void departmentsSync(List<DepartmentEntity> departmentEntityArrayList) {
    // Wraps the inherited sync logic in one transaction so its steps commit together or not at
    // all. Transactions begun by those steps nest inside this one.
    this.__db.beginTransaction();
    try {
      super.departmentsSync(departmentEntityArrayList);
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    }
  }

  @Override
  public void deleteDepartments() {
    this.__db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction and released in finally after
    // endTransaction, so it returns to the pool even when the delete throws.
    final SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteDepartments.acquire();
    this.__db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
      this.__preparedStmtOfDeleteDepartments.release(_stmt);
    }
  }

  @Override
  public DepartmentEntity getDeptNameInCustPortal(String departmentID) {
    final String _sql = "SELECT * FROM DeskDepartment WHERE deptId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds SQL NULL. Because deptId = NULL is never true, that call returns null.
    if (departmentID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, departmentID);
    }
    this.__db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name, so the read does not depend on the table's column
      // order; a missing column throws.
      final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfPhotoURL = CursorUtil.getColumnIndexOrThrow(_cursor, "photoURL");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "deptId");
      final int _cursorIndexOfLayoutCount = CursorUtil.getColumnIndexOrThrow(_cursor, "layoutCount");
      final int _cursorIndexOfNameInCustomerPortal = CursorUtil.getColumnIndexOrThrow(_cursor, "nameInCustomerPortal");
      final DepartmentEntity _result;
      // Only the first matching row is read. With no match the method returns null rather than an
      // empty entity.
      if(_cursor.moveToFirst()) {
        _result = new DepartmentEntity();
        _result.setRowId(_cursor.getInt(_cursorIndexOfRowId));
        if (_cursor.isNull(_cursorIndexOfPhotoURL)) {
          _result.setPhotoURL(null);
        } else {
          _result.setPhotoURL(_cursor.getString(_cursorIndexOfPhotoURL));
        }
        if (_cursor.isNull(_cursorIndexOfName)) {
          _result.setName(null);
        } else {
          _result.setName(_cursor.getString(_cursorIndexOfName));
        }
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _result.setDescription(null);
        } else {
          _result.setDescription(_cursor.getString(_cursorIndexOfDescription));
        }
        if (_cursor.isNull(_cursorIndexOfId)) {
          _result.setId(null);
        } else {
          _result.setId(_cursor.getString(_cursorIndexOfId));
        }
        _result.setLayoutCount(_cursor.getInt(_cursorIndexOfLayoutCount));
        if (_cursor.isNull(_cursorIndexOfNameInCustomerPortal)) {
          _result.setNameInCustomerPortal(null);
        } else {
          _result.setNameInCustomerPortal(_cursor.getString(_cursorIndexOfNameInCustomerPortal));
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
