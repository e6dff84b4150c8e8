/*
 * Data access for DeskTicketFieldTranslation. It inserts lists of FieldTranslation through the
 * AppDispatchers adapter in one transaction, and looks up one row by field API name and locale
 * code. The lookup binds both arguments, reads the first matching row by column name into a new
 * FieldTranslation, then closes the cursor and releases the pooled query in finally.
 */
package com.zoho.desk.asap.asap_tickets.localdata;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.zoho.desk.asap.asap_tickets.entities.FieldTranslation;

import java.util.List;

public final class CustomizerTable extends ZDPTicketFieldTranslationDAO {
  public final RoomDatabase __db;

  public final AppDispatchers __insertionAdapterOfTicketFieldTranslation;

  public CustomizerTable(DeskTicketsDatabase database) {
    this.__db = database;
    this.__insertionAdapterOfTicketFieldTranslation = new AppDispatchers(database);
  }

  @Override
  public void insertFieldTranslation(List<FieldTranslation> tagsList) {
    this.__db.assertNotSuspendingTransaction();
    this.__db.beginTransaction();
    try {
      // The batch insert runs in one transaction: a failure on any entity rolls back the whole
      // list, and rows matching an existing key are replaced.
      this.__insertionAdapterOfTicketFieldTranslation.insert(tagsList);
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    }
  }

  @Override
  public FieldTranslation getTicketFieldTranslationValue(String fieldName, String localeCode) {
    final String _sql = "SELECT * FROM DeskTicketFieldTranslation WHERE fieldAPIName = ? AND localeCode = ?";
    // Slot 1 is the field name and slot 2 the locale, in the order of the WHERE clause.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null argument binds SQL NULL, which matches no row, so the method then returns null.
    if (fieldName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, fieldName);
    }
    _argIndex = 2;
    if (localeCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, localeCode);
    }
    this.__db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indices come from column names, so the table's column order does not matter; a missing
      // column throws.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfFieldAPIName = CursorUtil.getColumnIndexOrThrow(_cursor, "fieldAPIName");
      final int _cursorIndexOfFieldDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "fieldDisplayName");
      final int _cursorIndexOfLocaleCode = CursorUtil.getColumnIndexOrThrow(_cursor, "localeCode");
      final FieldTranslation _result;
      // Only the first match is used; no match returns null.
      if(_cursor.moveToFirst()) {
        _result = new FieldTranslation();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfFieldAPIName)) {
          _result.fieldAPIName = null;
        } else {
          _result.fieldAPIName = _cursor.getString(_cursorIndexOfFieldAPIName);
        }
        if (_cursor.isNull(_cursorIndexOfFieldDisplayName)) {
          _result.fieldDisplayName = null;
        } else {
          _result.fieldDisplayName = _cursor.getString(_cursorIndexOfFieldDisplayName);
        }
        if (_cursor.isNull(_cursorIndexOfLocaleCode)) {
          _result.localeCode = null;
        } else {
          _result.localeCode = _cursor.getString(_cursorIndexOfLocaleCode);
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
