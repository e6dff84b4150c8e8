/*
 * Maps rows of the User table to User objects and back for the UserDao interface, using the
 * RoomDatabase passed in at construction. The constructor builds reusable statements for insert,
 * update and two kinds of delete. Each public method binds its arguments, runs one statement or
 * query, and builds User objects from the cursor by column name. getUserWithToken is the only path
 * that reads two tables: it collects the ZUID values of matching User rows into a map, has
 * _fillMapTokenTable fill that map from IAMOAuthTokens inside the same transaction, and then pairs
 * the first user with its token. A null string argument or field is bound as SQL NULL rather than
 * skipped.
 */
package com.zoho.accounts.externalportal.database;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import androidx.collection.ArrayMap;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class UserDao_Impl implements UserDao {
  /**
   * Database that every adapter, shared statement and query in this class is bound to; each method
   * makes its transaction calls on it.
   */
  private final RoomDatabase __db;

  /**
   * Writes a whole User through the INSERT OR REPLACE text below; insertUser uses it.
   */
  private final EntityInsertionAdapter<User> __insertionAdapterOfUser;

  /**
   * Updates the row found by the ZUID and portalId the User object already holds; each call binds
   * ten arguments, the eight SET values and then the two keys.
   */
  private final EntityDeletionOrUpdateAdapter<User> __updateAdapterOfUser;

  /**
   * Deletes every User row with a given ZUID, whatever its portalId.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteUser;

  /**
   * Deletes the row matching one ZUID and portalId pair; deleteUser acquires it and releases it
   * around each call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteUserWithZuidAndPortalId;

  public UserDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUser = new EntityInsertionAdapter<User>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, a new row that clashes with an existing one on a unique or primary key
        // makes SQLite delete the old row and write this one, so insertUser overwrites instead of
        // failing.
        return "INSERT OR REPLACE INTO `USER` (`ZUID`,`portalId`,`EMAIL`,`DISPLAYNAME`,`FIRSTNAME`,`LASTNAME`,`CLIENT_SECRET`,`CLIENT_ID`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, User userTable) {
        // The eight values are bound in the same order as the column list: zuid is ZUID, portalId is
        // portalId, and so on up to clientId for CLIENT_ID. Null fields are handled per column.
        if (userTable.zuid == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, userTable.zuid);
        }
        if (userTable.portalId == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, userTable.portalId);
        }
        if (userTable.email == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, userTable.email);
        }
        if (userTable.displayName == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, userTable.displayName);
        }
        if (userTable.firstName == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, userTable.firstName);
        }
        if (userTable.lastName == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, userTable.lastName);
        }
        if (userTable.clientSecret == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, userTable.clientSecret);
        }
        if (userTable.clientId == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, userTable.clientId);
        }
      }
    };
    this.__updateAdapterOfUser = new EntityDeletionOrUpdateAdapter<User>(__db) {
      @Override
      public String createQuery() {
        // With OR ABORT, a constraint failure aborts this statement with an error rather than
        // replacing or skipping rows; the WHERE clause takes positions 9 and 10.
        return "UPDATE OR ABORT `USER` SET `ZUID` = ?,`portalId` = ?,`EMAIL` = ?,`DISPLAYNAME` = ?,`FIRSTNAME` = ?,`LASTNAME` = ?,`CLIENT_SECRET` = ?,`CLIENT_ID` = ? WHERE `ZUID` = ? AND `portalId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, User userTable) {
        if (userTable.zuid == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, userTable.zuid);
        }
        if (userTable.portalId == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, userTable.portalId);
        }
        if (userTable.email == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, userTable.email);
        }
        if (userTable.displayName == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, userTable.displayName);
        }
        if (userTable.firstName == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, userTable.firstName);
        }
        if (userTable.lastName == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, userTable.lastName);
        }
        if (userTable.clientSecret == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, userTable.clientSecret);
        }
        if (userTable.clientId == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, userTable.clientId);
        }
        // Positions 9 and 10 repeat zuid and portalId for the WHERE clause, so the row is found by
        // the values the object holds now; a null key matches no row, because ZUID = NULL is never
        // true in SQL.
        if (userTable.zuid == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, userTable.zuid);
        }
        if (userTable.portalId == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, userTable.portalId);
        }
      }
    };
    this.__preparedStmtOfDeleteUser = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The table name is unquoted here and written in a different case from `USER` above;
        // SQLite matches table names without regard to case.
        final String query = "DELETE FROM User WHERE ZUID = ?";
        return query;
      }
    };
    this.__preparedStmtOfDeleteUserWithZuidAndPortalId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String query = "DELETE FROM User WHERE ZUID = ? AND portalId = ?";
        return query;
      }
    };
  }

  @Override
  public void deleteUser(final String portalID, final String zuid) {
    // Throws if the current thread is inside a suspending transaction, which this blocking call
    // must not join.
    __db.assertNotSuspendingTransaction();
    // acquire returns the shared compiled statement, or a new one if another caller holds it, and
    // the release in the finally block hands it back; without that release every later call would
    // compile a fresh statement.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteUserWithZuidAndPortalId.acquire();
    int _argIndex = 1;
    // The parameters arrive as (portalID, zuid), but zuid is bound first because ZUID is the first
    // placeholder in the DELETE text; deleting ZUID "u1" in portal "p1" binds 1 = "u1" and 2 =
    // "p1".
    if (zuid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, zuid);
    }
    _argIndex = 2;
    if (portalID == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, portalID);
    }
    // The delete runs in its own transaction and commits only once setTransactionSuccessful is
    // reached; if executeUpdateDelete throws, that call is skipped and endTransaction rolls back.
    // The count of deleted rows is ignored, so a pair with no row is not an error.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteUserWithZuidAndPortalId.release(_stmt);
    }
  }

  @Override
  public UserWithToken getUserWithToken(final String portalId, final String zuid) {
    // Same WHERE shape as deleteUser, and again zuid is bound before portalId whatever the
    // parameter order.
    final String _sql = "SELECT * FROM User WHERE ZUID = ? AND portalId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (zuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, zuid);
    }
    _argIndex = 2;
    if (portalId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, portalId);
    }
    __db.assertNotSuspendingTransaction();
    // Both the User query and the token query in _fillMapTokenTable run inside this one
    // transaction, so they read one consistent state; the outer finally ends the transaction even
    // if mapping throws.
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
      try {
        final int _cursorIndexOfZuid = CursorUtil.getColumnIndexOrThrow(_cursor, "ZUID");
        final int _cursorIndexOfPortalId = CursorUtil.getColumnIndexOrThrow(_cursor, "portalId");
        final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "EMAIL");
        final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "DISPLAYNAME");
        final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "FIRSTNAME");
        final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "LASTNAME");
        final int _cursorIndexOfClientSecret = CursorUtil.getColumnIndexOrThrow(_cursor, "CLIENT_SECRET");
        final int _cursorIndexOfClientID = CursorUtil.getColumnIndexOrThrow(_cursor, "CLIENT_ID");
        // Keys are the ZUID values of all matching rows; each value starts as null and stays null
        // when that ZUID has no token row.
        final ArrayMap<String, TokenTable> _collectionTokenTable = new ArrayMap<String, TokenTable>();
        // This first pass only gathers keys; afterwards the cursor is moved back to -1 so that
        // moveToFirst below starts again at the first row.
        while (_cursor.moveToNext()) {
          final String _key;
          _key = _cursor.getString(_cursorIndexOfZuid);
          _collectionTokenTable.put(_key, null);
        }
        _cursor.moveToPosition(-1);
        // The map must be filled before the result is built, because the token is taken from it by
        // key; the fill matches tokens on ZUID alone, not on portalId.
        _fillMapTokenTable(_collectionTokenTable);
        final UserWithToken _result;
        // Only the first row is used; when no row matches, the method returns null rather than a
        // UserWithToken holding nulls.
        if (_cursor.moveToFirst()) {
          final User _tmpUser;
          // The User is left null only when all eight of its columns are NULL; any non-null column
          // yields an object whose other fields may still be null.
          if (_cursor.isNull(_cursorIndexOfZuid) && _cursor.isNull(_cursorIndexOfPortalId) && _cursor.isNull(_cursorIndexOfEmail) && _cursor.isNull(_cursorIndexOfDisplayName) && _cursor.isNull(_cursorIndexOfFirstName) && _cursor.isNull(_cursorIndexOfLastName) && _cursor.isNull(_cursorIndexOfClientSecret) && _cursor.isNull(_cursorIndexOfClientID)) {
            _tmpUser = null;
          } else {
            _tmpUser = new User();
            if (_cursor.isNull(_cursorIndexOfZuid)) {
              _tmpUser.zuid = null;
            } else {
              _tmpUser.zuid = _cursor.getString(_cursorIndexOfZuid);
            }
            if (_cursor.isNull(_cursorIndexOfPortalId)) {
              _tmpUser.portalId = null;
            } else {
              _tmpUser.portalId = _cursor.getString(_cursorIndexOfPortalId);
            }
            if (_cursor.isNull(_cursorIndexOfEmail)) {
              _tmpUser.email = null;
            } else {
              _tmpUser.email = _cursor.getString(_cursorIndexOfEmail);
            }
            if (_cursor.isNull(_cursorIndexOfDisplayName)) {
              _tmpUser.displayName = null;
            } else {
              _tmpUser.displayName = _cursor.getString(_cursorIndexOfDisplayName);
            }
            if (_cursor.isNull(_cursorIndexOfFirstName)) {
              _tmpUser.firstName = null;
            } else {
              _tmpUser.firstName = _cursor.getString(_cursorIndexOfFirstName);
            }
            if (_cursor.isNull(_cursorIndexOfLastName)) {
              _tmpUser.lastName = null;
            } else {
              _tmpUser.lastName = _cursor.getString(_cursorIndexOfLastName);
            }
            if (_cursor.isNull(_cursorIndexOfClientSecret)) {
              _tmpUser.clientSecret = null;
            } else {
              _tmpUser.clientSecret = _cursor.getString(_cursorIndexOfClientSecret);
            }
            if (_cursor.isNull(_cursorIndexOfClientID)) {
              _tmpUser.clientId = null;
            } else {
              _tmpUser.clientId = _cursor.getString(_cursorIndexOfClientID);
            }
          }
          final TokenTable _tmpToken;
          final String _tmpKey;
          // The token is looked up again by this row's ZUID; a ZUID with no token row gives a pair
          // with a null token.
          _tmpKey = _cursor.getString(_cursorIndexOfZuid);
          _tmpToken = _collectionTokenTable.get(_tmpKey);
          _result = new UserWithToken(_tmpUser,_tmpToken);
        } else {
          _result = null;
        }
        // Marks the read transaction successful before returning; the finally blocks then close
        // the cursor, release the query and end the transaction, in that order.
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public User getUserByZuid(final String portalId) {
    final String _sql = "SELECT * FROM User WHERE portalId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (portalId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, portalId);
    }
    __db.assertNotSuspendingTransaction();
    // A single read with no explicit transaction, unlike getUserWithToken, because only one query
    // is made.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfZuid = CursorUtil.getColumnIndexOrThrow(_cursor, "ZUID");
      final int _cursorIndexOfPortalId = CursorUtil.getColumnIndexOrThrow(_cursor, "portalId");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "EMAIL");
      final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "DISPLAYNAME");
      final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "FIRSTNAME");
      final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "LASTNAME");
      final int _cursorIndexOfClientSecret = CursorUtil.getColumnIndexOrThrow(_cursor, "CLIENT_SECRET");
      final int _cursorIndexOfClientID = CursorUtil.getColumnIndexOrThrow(_cursor, "CLIENT_ID");
      final User _result;
      // No row gives null; a row gives a User in which each NULL column becomes a null field.
      if (_cursor.moveToFirst()) {
        _result = new User();
        if (_cursor.isNull(_cursorIndexOfZuid)) {
          _result.zuid = null;
        } else {
          _result.zuid = _cursor.getString(_cursorIndexOfZuid);
        }
        if (_cursor.isNull(_cursorIndexOfPortalId)) {
          _result.portalId = null;
        } else {
          _result.portalId = _cursor.getString(_cursorIndexOfPortalId);
        }
        if (_cursor.isNull(_cursorIndexOfEmail)) {
          _result.email = null;
        } else {
          _result.email = _cursor.getString(_cursorIndexOfEmail);
        }
        if (_cursor.isNull(_cursorIndexOfDisplayName)) {
          _result.displayName = null;
        } else {
          _result.displayName = _cursor.getString(_cursorIndexOfDisplayName);
        }
        if (_cursor.isNull(_cursorIndexOfFirstName)) {
          _result.firstName = null;
        } else {
          _result.firstName = _cursor.getString(_cursorIndexOfFirstName);
        }
        if (_cursor.isNull(_cursorIndexOfLastName)) {
          _result.lastName = null;
        } else {
          _result.lastName = _cursor.getString(_cursorIndexOfLastName);
        }
        if (_cursor.isNull(_cursorIndexOfClientSecret)) {
          _result.clientSecret = null;
        } else {
          _result.clientSecret = _cursor.getString(_cursorIndexOfClientSecret);
        }
        if (_cursor.isNull(_cursorIndexOfClientID)) {
          _result.clientId = null;
        } else {
          _result.clientId = _cursor.getString(_cursorIndexOfClientID);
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

  @Override
  public void insertUser(final User users) {
    __db.assertNotSuspendingTransaction();
    // The adapter's insert runs inside this transaction; if it throws, setTransactionSuccessful is
    // skipped and endTransaction rolls back, so no partial write is kept.
    __db.beginTransaction();
    try {
      __insertionAdapterOfUser.insert(users);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public User getUserByPortalAndZuid(String portalId, String zuid) {
    // The same lookup as getUserWithToken without the token join; it returns the first matching
    // row, or null when the pair is absent or either argument is null, since = NULL never matches.
    final String _sql = "SELECT * FROM User WHERE ZUID =? AND portalId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (zuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, zuid);
    }
    _argIndex = 2;
    if (portalId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, portalId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfZuid = CursorUtil.getColumnIndexOrThrow(_cursor, "ZUID");
      final int _cursorIndexOfPortalId = CursorUtil.getColumnIndexOrThrow(_cursor, "portalId");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "EMAIL");
      final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "DISPLAYNAME");
      final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "FIRSTNAME");
      final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "LASTNAME");
      final int _cursorIndexOfClientSecret = CursorUtil.getColumnIndexOrThrow(_cursor, "CLIENT_SECRET");
      final int _cursorIndexOfClientID = CursorUtil.getColumnIndexOrThrow(_cursor, "CLIENT_ID");
      final User _result;
      if (_cursor.moveToFirst()) {
        _result = new User();
        if (_cursor.isNull(_cursorIndexOfZuid)) {
          _result.zuid = null;
        } else {
          _result.zuid = _cursor.getString(_cursorIndexOfZuid);
        }
        if (_cursor.isNull(_cursorIndexOfPortalId)) {
          _result.portalId = null;
        } else {
          _result.portalId = _cursor.getString(_cursorIndexOfPortalId);
        }
        if (_cursor.isNull(_cursorIndexOfEmail)) {
          _result.email = null;
        } else {
          _result.email = _cursor.getString(_cursorIndexOfEmail);
        }
        if (_cursor.isNull(_cursorIndexOfDisplayName)) {
          _result.displayName = null;
        } else {
          _result.displayName = _cursor.getString(_cursorIndexOfDisplayName);
        }
        if (_cursor.isNull(_cursorIndexOfFirstName)) {
          _result.firstName = null;
        } else {
          _result.firstName = _cursor.getString(_cursorIndexOfFirstName);
        }
        if (_cursor.isNull(_cursorIndexOfLastName)) {
          _result.lastName = null;
        } else {
          _result.lastName = _cursor.getString(_cursorIndexOfLastName);
        }
        if (_cursor.isNull(_cursorIndexOfClientSecret)) {
          _result.clientSecret = null;
        } else {
          _result.clientSecret = _cursor.getString(_cursorIndexOfClientSecret);
        }
        if (_cursor.isNull(_cursorIndexOfClientID)) {
          _result.clientId = null;
        } else {
          _result.clientId = _cursor.getString(_cursorIndexOfClientID);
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
  @Override
  public List getAll() {
    // Reads the whole table through one cursor with no ordering; an empty table gives an empty
    // list, never null.
    final String _sql = "SELECT * FROM User";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfZuid = CursorUtil.getColumnIndexOrThrow(_cursor, "ZUID");
      final int _cursorIndexOfPortalId = CursorUtil.getColumnIndexOrThrow(_cursor, "portalId");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "EMAIL");
      final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "DISPLAYNAME");
      final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "FIRSTNAME");
      final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "LASTNAME");
      final int _cursorIndexOfClientSecret = CursorUtil.getColumnIndexOrThrow(_cursor, "CLIENT_SECRET");
      final int _cursorIndexOfClientID = CursorUtil.getColumnIndexOrThrow(_cursor, "CLIENT_ID");
      // The list is sized from the row count up front, so adding rows never makes it grow.
      final List<User> _result = new ArrayList<User>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final User _item;
        _item = new User();
        if (_cursor.isNull(_cursorIndexOfZuid)) {
          _item.zuid = null;
        } else {
          _item.zuid = _cursor.getString(_cursorIndexOfZuid);
        }
        if (_cursor.isNull(_cursorIndexOfPortalId)) {
          _item.portalId = null;
        } else {
          _item.portalId = _cursor.getString(_cursorIndexOfPortalId);
        }
        if (_cursor.isNull(_cursorIndexOfEmail)) {
          _item.email = null;
        } else {
          _item.email = _cursor.getString(_cursorIndexOfEmail);
        }
        if (_cursor.isNull(_cursorIndexOfDisplayName)) {
          _item.displayName = null;
        } else {
          _item.displayName = _cursor.getString(_cursorIndexOfDisplayName);
        }
        if (_cursor.isNull(_cursorIndexOfFirstName)) {
          _item.firstName = null;
        } else {
          _item.firstName = _cursor.getString(_cursorIndexOfFirstName);
        }
        if (_cursor.isNull(_cursorIndexOfLastName)) {
          _item.lastName = null;
        } else {
          _item.lastName = _cursor.getString(_cursorIndexOfLastName);
        }
        if (_cursor.isNull(_cursorIndexOfClientSecret)) {
          _item.clientSecret = null;
        } else {
          _item.clientSecret = _cursor.getString(_cursorIndexOfClientSecret);
        }
        if (_cursor.isNull(_cursorIndexOfClientID)) {
          _item.clientId = null;
        } else {
          _item.clientId = _cursor.getString(_cursorIndexOfClientID);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Fills the values of _map in place with the TokenTable rows whose ZUID equals a key, so the
   * caller's map is both input and output; keys with no token row keep their null value.
   */
  private void _fillMapTokenTable(final ArrayMap<String, TokenTable> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    // An empty key set would produce an IN () clause, so the method returns before any SQL is
    // built.
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // Large key sets are looked up in batches of 999 bind parameters
    if (_map.size() > 999) {
      // Keys are copied in index order into chunks; 2500 keys give chunks of 999, 999 and 502,
      // each small enough to take the query path below when passed back in.
      ArrayMap<String, TokenTable> _tmpInnerMap = new ArrayMap<String, TokenTable>(999);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), null);
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == 999) {
          _fillMapTokenTable(_tmpInnerMap);
          // putAll writes the chunk's filled values back under keys the outer map already holds,
          // so its size stays the same while null values become tokens.
          _map.putAll((java.util.Map<String, TokenTable>) _tmpInnerMap);
          _tmpInnerMap = new ArrayMap<String, TokenTable>(999);
          _tmpIndex = 0;
        }
      }
      // The last, partial chunk is flushed here; when the size is an exact multiple of 999 the
      // counter is already 0 and no further query is made.
      if (_tmpIndex > 0) {
        _fillMapTokenTable(_tmpInnerMap);
        _map.putAll((java.util.Map<String, TokenTable>) _tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Columns are named explicitly so that their positions are fixed, and the hard-coded indices 0
    // to 7 below depend on that order.
    _stringBuilder.append("SELECT `ZUID`,`portalId`,`token`,`refreshToken`,`scopes`,`expiry`,`enhancedVersion`,`tokenType` FROM `IAMOAuthTokens` WHERE `ZUID` IN (");
    final int _inputSize = __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The IN list supplies the only arguments, so the count equals the number of keys.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Placeholders are numbered in the key set's own iteration order, which is also the order
    // StringUtil.appendPlaceholders lays out the IN list, so each key lands on its own slot; 40 keys need exactly 40
    // placeholders and an argument count of 40.
    for (String _item : __mapKeySet) {
      // A null key is bound as NULL, and because NULL equals nothing in an IN list, that key keeps
      // a null token.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // The key column is found by name so each row's ZUID can be looked up in the map; -1 means
      // the column is absent, and then no values are filled.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "ZUID");
      if (_itemKeyIndex == -1) {
        return;
      }
      // These fixed positions follow the SELECT list: ZUID 0, portalId 1, token 2, refreshToken 3,
      // scopes 4, expiry 5, enhancedVersion 6, tokenType 7.
      final int _cursorIndexOfZUID = 0;
      final int _cursorIndexOfPortalID = 1;
      final int _cursorIndexOfToken = 2;
      final int _cursorIndexOfRefreshToken = 3;
      final int _cursorIndexOfScopes = 4;
      final int _cursorIndexOfExpiry = 5;
      final int _cursorIndexOfEnhancedVersion = 6;
      final int _cursorIndexOfTokenType = 7;
      while (_cursor.moveToNext()) {
        final String _tmpKey;
        _tmpKey = _cursor.getString(_itemKeyIndex);
        // Rows are matched to keys by exact string equality; when several token rows share a ZUID,
        // for example under different portalId values, each one overwrites the last, so the row
        // read last is kept.
        if (_map.containsKey(_tmpKey)) {
          final TokenTable _item_1;
          _item_1 = new TokenTable();
          if (_cursor.isNull(_cursorIndexOfZUID)) {
            _item_1.zuid = null;
          } else {
            _item_1.zuid = _cursor.getString(_cursorIndexOfZUID);
          }
          if (_cursor.isNull(_cursorIndexOfPortalID)) {
            _item_1.portalId = null;
          } else {
            _item_1.portalId = _cursor.getString(_cursorIndexOfPortalID);
          }
          if (_cursor.isNull(_cursorIndexOfToken)) {
            _item_1.token = null;
          } else {
            _item_1.token = _cursor.getString(_cursorIndexOfToken);
          }
          if (_cursor.isNull(_cursorIndexOfRefreshToken)) {
            _item_1.refreshToken = null;
          } else {
            _item_1.refreshToken = _cursor.getString(_cursorIndexOfRefreshToken);
          }
          if (_cursor.isNull(_cursorIndexOfScopes)) {
            _item_1.scopes = null;
          } else {
            _item_1.scopes = _cursor.getString(_cursorIndexOfScopes);
          }
          // expiry and enhancedVersion are read as primitives with no null check, unlike the
          // string columns.
          _item_1.expiry = _cursor.getLong(_cursorIndexOfExpiry);
          _item_1.enhancedVersion = _cursor.getInt(_cursorIndexOfEnhancedVersion);
          if (_cursor.isNull(_cursorIndexOfTokenType)) {
            _item_1.tokenType = null;
          } else {
            _item_1.tokenType = _cursor.getString(_cursorIndexOfTokenType);
          }
          _map.put(_tmpKey, _item_1);
        }
      }
    } finally {
      // Closing in finally covers the early return above as well as exceptions.
      _cursor.close();
    }
  }

  /**
   * Returns an empty list: every column bound or read here is a string or a primitive number, so
   * no type converters are listed.
   */
  public static List getRequiredConverters() {
    return Collections.EMPTY_LIST;
  }
}
