/*
 * Data access for DeskTicketFieldPickListTranslation. It batch-inserts through the
 * ArticleTagMapper adapter, lists every row for one field and locale, and fetches a single row for
 * one field, value and locale. Both reads bind their string arguments in placeholder order, run
 * through DBUtil.query, and copy each cursor row into a new TicketFieldTranslation, turning SQL
 * NULL columns into null fields. The cursor is closed and the pooled statement released in
 * finally, whether the read succeeds or throws.
 */
package com.zoho.desk.asap.asap_tickets.localdata;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.zoho.desk.asap.asap_tickets.entities.TicketFieldTranslation;

import java.util.ArrayList;
import java.util.List;

public final class ChatMessage extends ZDPTPicketListFieldTranslationDAO {
  public final RoomDatabase __db;

  public final ArticleTagMapper __insertionAdapterOfTicketFieldTranslation;

  public ChatMessage(DeskTicketsDatabase database) {
    this.__db = database;
    this.__insertionAdapterOfTicketFieldTranslation = new ArticleTagMapper(database);
  }

  @Override
  public void insertFieldTranslation(List<TicketFieldTranslation> tagsList) {
    // Refused inside a suspending transaction, as with the other DAO writes.
    this.__db.assertNotSuspendingTransaction();
    this.__db.beginTransaction();
    try {
      // The whole list is written in one transaction; if any row fails, none are kept. Rows
      // clashing on a key replace the stored ones.
      this.__insertionAdapterOfTicketFieldTranslation.insert(tagsList);
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    }
  }

  @Override
  public List<TicketFieldTranslation> getTicketFieldTranslationValues(String fieldAPiName,
      String localeCode) {
    final String _sql = "SELECT * FROM DeskTicketFieldPickListTranslation WHERE fieldAPIName = ? AND localeCode = ?";
    // Two bind slots, filled in the order of the WHERE clause: 1 is fieldAPIName, 2 is localeCode.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Null arguments bind SQL NULL, which never equals a column value. For example, passing
    // "status" with a null locale binds "status" and NULL and returns an empty list.
    if (fieldAPiName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, fieldAPiName);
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
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfFieldAPIName = CursorUtil.getColumnIndexOrThrow(_cursor, "fieldAPIName");
      final int _cursorIndexOfFieldValue = CursorUtil.getColumnIndexOrThrow(_cursor, "fieldValue");
      final int _cursorIndexOfFieldTranslatedValue = CursorUtil.getColumnIndexOrThrow(_cursor, "fieldTranslatedValue");
      final int _cursorIndexOfLocaleCode = CursorUtil.getColumnIndexOrThrow(_cursor, "localeCode");
      // The list capacity is preset to the row count; an empty result gives an empty list, never
      // null.
      final List<TicketFieldTranslation> _result = new ArrayList<TicketFieldTranslation>(_cursor.getCount());
      // Rows arrive in whatever order SQLite returns them, since the query has no ORDER BY.
      while(_cursor.moveToNext()) {
        final TicketFieldTranslation _item;
        _item = new TicketFieldTranslation();
        // The id is read without a NULL check, unlike the string columns.
        _item.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfFieldAPIName)) {
          _item.fieldAPIName = null;
        } else {
          _item.fieldAPIName = _cursor.getString(_cursorIndexOfFieldAPIName);
        }
        if (_cursor.isNull(_cursorIndexOfFieldValue)) {
          _item.fieldValue = null;
        } else {
          _item.fieldValue = _cursor.getString(_cursorIndexOfFieldValue);
        }
        if (_cursor.isNull(_cursorIndexOfFieldTranslatedValue)) {
          _item.fieldTranslatedValue = null;
        } else {
          _item.fieldTranslatedValue = _cursor.getString(_cursorIndexOfFieldTranslatedValue);
        }
        if (_cursor.isNull(_cursorIndexOfLocaleCode)) {
          _item.localeCode = null;
        } else {
          _item.localeCode = _cursor.getString(_cursorIndexOfLocaleCode);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public TicketFieldTranslation getTicketFieldTranslationValue(String fieldAPiName, String fieldValue,
      String localeCode) {
    // Same table as the list query, narrowed by fieldValue. The three slots are bound 1 to 3 in
    // WHERE-clause order.
    final String _sql = "SELECT * FROM DeskTicketFieldPickListTranslation WHERE fieldAPIName = ? AND fieldValue = ? AND localeCode = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (fieldAPiName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, fieldAPiName);
    }
    _argIndex = 2;
    if (fieldValue == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, fieldValue);
    }
    _argIndex = 3;
    if (localeCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, localeCode);
    }
    this.__db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfFieldAPIName = CursorUtil.getColumnIndexOrThrow(_cursor, "fieldAPIName");
      final int _cursorIndexOfFieldValue = CursorUtil.getColumnIndexOrThrow(_cursor, "fieldValue");
      final int _cursorIndexOfFieldTranslatedValue = CursorUtil.getColumnIndexOrThrow(_cursor, "fieldTranslatedValue");
      final int _cursorIndexOfLocaleCode = CursorUtil.getColumnIndexOrThrow(_cursor, "localeCode");
      final TicketFieldTranslation _result;
      // If several rows match, only the first is returned; no match gives null.
      if(_cursor.moveToFirst()) {
        _result = new TicketFieldTranslation();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfFieldAPIName)) {
          _result.fieldAPIName = null;
        } else {
          _result.fieldAPIName = _cursor.getString(_cursorIndexOfFieldAPIName);
        }
        if (_cursor.isNull(_cursorIndexOfFieldValue)) {
          _result.fieldValue = null;
        } else {
          _result.fieldValue = _cursor.getString(_cursorIndexOfFieldValue);
        }
        if (_cursor.isNull(_cursorIndexOfFieldTranslatedValue)) {
          _result.fieldTranslatedValue = null;
        } else {
          _result.fieldTranslatedValue = _cursor.getString(_cursorIndexOfFieldTranslatedValue);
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
