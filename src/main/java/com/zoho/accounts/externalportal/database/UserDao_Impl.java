package com.zoho.accounts.externalportal.database;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.h_2;
import androidx.room.j_2;
import androidx.room.r0_2;
import androidx.room.z0_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import o.a_2;

import t5.b_2;
import t5.p_2;

import y5.g_2;

/**
 * Room DAO for the USER table. getUserWithToken also reads IAMOAuthTokens and matches its rows to
 * users by ZUID.
 */
public final class UserDao_Impl implements UserDao {
  private final RoomDatabase __db;

  private final j_2<User> __insertionAdapterOfUser;

  private final h_2<User> __updateAdapterOfUser;

  private final z0_2 __preparedStmtOfDeleteUser;

  private final z0_2 __preparedStmtOfDeleteUserWithZuidAndPortalId;

  public UserDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUser = new j_2<User>(__db) {
      @Override
      public String e() {
        // With OR REPLACE, inserting a row that hits an existing key or unique constraint replaces
        // the stored row instead of failing.
        return "INSERT OR REPLACE INTO `USER` (`ZUID`,`portalId`,`EMAIL`,`DISPLAYNAME`,`FIRSTNAME`,`LASTNAME`,`CLIENT_SECRET`,`CLIENT_ID`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void j(g_2 statement, User userTable) {
        // The eight values are bound in the same order as the column list: a is ZUID, b is
        // portalId, and so on up to h for CLIENT_ID. Null fields are handled per column.
        if (userTable.a == null) {
          statement.r(1);
        } else {
          statement.d(1, userTable.a);
        }
        if (userTable.b == null) {
          statement.r(2);
        } else {
          statement.d(2, userTable.b);
        }
        if (userTable.c == null) {
          statement.r(3);
        } else {
          statement.d(3, userTable.c);
        }
        if (userTable.d == null) {
          statement.r(4);
        } else {
          statement.d(4, userTable.d);
        }
        if (userTable.e == null) {
          statement.r(5);
        } else {
          statement.d(5, userTable.e);
        }
        if (userTable.f == null) {
          statement.r(6);
        } else {
          statement.d(6, userTable.f);
        }
        if (userTable.g == null) {
          statement.r(7);
        } else {
          statement.d(7, userTable.g);
        }
        if (userTable.h == null) {
          statement.r(8);
        } else {
          statement.d(8, userTable.h);
        }
      }
    };
    this.__updateAdapterOfUser = new h_2<User>(__db) {
      @Override
      public String e() {
        return "UPDATE OR ABORT `USER` SET `ZUID` = ?,`portalId` = ?,`EMAIL` = ?,`DISPLAYNAME` = ?,`FIRSTNAME` = ?,`LASTNAME` = ?,`CLIENT_SECRET` = ?,`CLIENT_ID` = ? WHERE `ZUID` = ? AND `portalId` = ?";
      }

      @Override
      public void j(g_2 statement, User userTable) {
        if (userTable.a == null) {
          statement.r(1);
        } else {
          statement.d(1, userTable.a);
        }
        if (userTable.b == null) {
          statement.r(2);
        } else {
          statement.d(2, userTable.b);
        }
        if (userTable.c == null) {
          statement.r(3);
        } else {
          statement.d(3, userTable.c);
        }
        if (userTable.d == null) {
          statement.r(4);
        } else {
          statement.d(4, userTable.d);
        }
        if (userTable.e == null) {
          statement.r(5);
        } else {
          statement.d(5, userTable.e);
        }
        if (userTable.f == null) {
          statement.r(6);
        } else {
          statement.d(6, userTable.f);
        }
        if (userTable.g == null) {
          statement.r(7);
        } else {
          statement.d(7, userTable.g);
        }
        if (userTable.h == null) {
          statement.r(8);
        } else {
          statement.d(8, userTable.h);
        }
        // Slots 9 and 10 reuse a and b, the same values written to ZUID and portalId in slots 1
        // and 2. An update therefore finds its row by the object's current keys and can never
        // change those keys; it can only rewrite the other six columns.
        if (userTable.a == null) {
          statement.r(9);
        } else {
          statement.d(9, userTable.a);
        }
        if (userTable.b == null) {
          statement.r(10);
        } else {
          statement.d(10, userTable.b);
        }
      }
    };
    this.__preparedStmtOfDeleteUser = new z0_2(__db) {
      @Override
      public String e() {
        final String query = "DELETE FROM User WHERE ZUID = ?";
        return query;
      }
    };
    this.__preparedStmtOfDeleteUserWithZuidAndPortalId = new z0_2(__db) {
      @Override
      public String e() {
        final String query = "DELETE FROM User WHERE ZUID = ? AND portalId = ?";
        return query;
      }
    };
  }

  @Override
  public void deleteUser(final String portalID, final String zuid) {
    __db.assertNotSuspendingTransaction();
    final g_2 _stmt = __preparedStmtOfDeleteUserWithZuidAndPortalId.b();
    int _argIndex = 1;
    // Arguments are bound in the order the SQL needs, ZUID first and portalId second. This is the
    // reverse of the method's parameter order, so keep the two orders apart when either one
    // changes.
    if (zuid == null) {
      _stmt.r(_argIndex);
    } else {
      _stmt.d(_argIndex, zuid);
    }
    _argIndex = 2;
    if (portalID == null) {
      _stmt.r(_argIndex);
    } else {
      _stmt.d(_argIndex, portalID);
    }
    // setTransactionSuccessful is only reached when the delete does not throw, so an exception
    // ends the transaction without committing it.
    __db.beginTransaction();
    try {
      _stmt.D();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteUserWithZuidAndPortalId.h(_stmt);
    }
  }

  @Override
  public UserWithToken getUserWithToken(final String portalId, final String zuid) {
    final String _sql = "SELECT * FROM User WHERE ZUID = ? AND portalId = ?";
    final r0_2 _statement = r0_2.k(_sql, 2);
    // As in deleteUser, zuid goes into slot 1 and portalId into slot 2, the reverse of the
    // parameter order.
    int _argIndex = 1;
    if (zuid == null) {
      _statement.r(_argIndex);
    } else {
      _statement.d(_argIndex, zuid);
    }
    _argIndex = 2;
    if (portalId == null) {
      _statement.r(_argIndex);
    } else {
      _statement.d(_argIndex, portalId);
    }
    __db.assertNotSuspendingTransaction();
    // The user read and the token read happen inside one transaction, so both see the same
    // database state.
    __db.beginTransaction();
    try {
      final Cursor _cursor = b_2.h(__db, _statement, true, null);
      try {
        final int _cursorIndexOfZuid = t5.a_2.e(_cursor, "ZUID");
        final int _cursorIndexOfPortalId = t5.a_2.e(_cursor, "portalId");
        final int _cursorIndexOfEmail = t5.a_2.e(_cursor, "EMAIL");
        final int _cursorIndexOfDisplayName = t5.a_2.e(_cursor, "DISPLAYNAME");
        final int _cursorIndexOfFirstName = t5.a_2.e(_cursor, "FIRSTNAME");
        final int _cursorIndexOfLastName = t5.a_2.e(_cursor, "LASTNAME");
        final int _cursorIndexOfClientSecret = t5.a_2.e(_cursor, "CLIENT_SECRET");
        final int _cursorIndexOfClientID = t5.a_2.e(_cursor, "CLIENT_ID");
        final a_2<String, TokenTable> _collectionTokenTable = new a_2<String, TokenTable>();
        // First pass: every ZUID in the result becomes a map key with a null value. Duplicate
        // ZUIDs collapse into one key, so each is looked up only once.
        while (_cursor.moveToNext()) {
          final String _key;
          _key = _cursor.getString(_cursorIndexOfZuid);
          _collectionTokenTable.put(_key, null);
        }
        // Rewinds the cursor after the key-collecting pass, so the row pass below starts again
        // from the first row.
        _cursor.moveToPosition(-1);
        _fillMapTokenTable(_collectionTokenTable);
        final UserWithToken _result;
        // Only the first matching row is turned into a result. No row gives null, not an empty
        // pair.
        if (_cursor.moveToFirst()) {
          final User _tmpUser;
          // The user part is null only when all eight columns are null. Even then a UserWithToken
          // is still built, holding a null user and whatever token was found.
          if (_cursor.isNull(_cursorIndexOfZuid) && _cursor.isNull(_cursorIndexOfPortalId) && _cursor.isNull(_cursorIndexOfEmail) && _cursor.isNull(_cursorIndexOfDisplayName) && _cursor.isNull(_cursorIndexOfFirstName) && _cursor.isNull(_cursorIndexOfLastName) && _cursor.isNull(_cursorIndexOfClientSecret) && _cursor.isNull(_cursorIndexOfClientID)) {
            _tmpUser = null;
          } else {
            _tmpUser = new User();
            if (_cursor.isNull(_cursorIndexOfZuid)) {
              _tmpUser.a = null;
            } else {
              _tmpUser.a = _cursor.getString(_cursorIndexOfZuid);
            }
            if (_cursor.isNull(_cursorIndexOfPortalId)) {
              _tmpUser.b = null;
            } else {
              _tmpUser.b = _cursor.getString(_cursorIndexOfPortalId);
            }
            if (_cursor.isNull(_cursorIndexOfEmail)) {
              _tmpUser.c = null;
            } else {
              _tmpUser.c = _cursor.getString(_cursorIndexOfEmail);
            }
            if (_cursor.isNull(_cursorIndexOfDisplayName)) {
              _tmpUser.d = null;
            } else {
              _tmpUser.d = _cursor.getString(_cursorIndexOfDisplayName);
            }
            if (_cursor.isNull(_cursorIndexOfFirstName)) {
              _tmpUser.e = null;
            } else {
              _tmpUser.e = _cursor.getString(_cursorIndexOfFirstName);
            }
            if (_cursor.isNull(_cursorIndexOfLastName)) {
              _tmpUser.f = null;
            } else {
              _tmpUser.f = _cursor.getString(_cursorIndexOfLastName);
            }
            if (_cursor.isNull(_cursorIndexOfClientSecret)) {
              _tmpUser.g = null;
            } else {
              _tmpUser.g = _cursor.getString(_cursorIndexOfClientSecret);
            }
            if (_cursor.isNull(_cursorIndexOfClientID)) {
              _tmpUser.h = null;
            } else {
              _tmpUser.h = _cursor.getString(_cursorIndexOfClientID);
            }
          }
          final TokenTable _tmpToken;
          final String _tmpKey;
          // Tokens are matched to the user by ZUID alone. The portalId of the token row plays no
          // part in this lookup.
          _tmpKey = _cursor.getString(_cursorIndexOfZuid);
          _tmpToken = _collectionTokenTable.get(_tmpKey);
          _result = new UserWithToken(_tmpUser,_tmpToken);
        } else {
          _result = null;
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.y();
      }
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public User getUserByZuid(final String portalId) {
    // Filters on portalId only, so when several users share a portal, the one returned is simply
    // the first row SQLite gives back.
    final String _sql = "SELECT * FROM User WHERE portalId = ?";
    final r0_2 _statement = r0_2.k(_sql, 1);
    int _argIndex = 1;
    if (portalId == null) {
      _statement.r(_argIndex);
    } else {
      _statement.d(_argIndex, portalId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = b_2.h(__db, _statement, false, null);
    try {
      final int _cursorIndexOfZuid = t5.a_2.e(_cursor, "ZUID");
      final int _cursorIndexOfPortalId = t5.a_2.e(_cursor, "portalId");
      final int _cursorIndexOfEmail = t5.a_2.e(_cursor, "EMAIL");
      final int _cursorIndexOfDisplayName = t5.a_2.e(_cursor, "DISPLAYNAME");
      final int _cursorIndexOfFirstName = t5.a_2.e(_cursor, "FIRSTNAME");
      final int _cursorIndexOfLastName = t5.a_2.e(_cursor, "LASTNAME");
      final int _cursorIndexOfClientSecret = t5.a_2.e(_cursor, "CLIENT_SECRET");
      final int _cursorIndexOfClientID = t5.a_2.e(_cursor, "CLIENT_ID");
      final User _result;
      // No row gives null. Extra rows beyond the first are ignored.
      if (_cursor.moveToFirst()) {
        _result = new User();
        if (_cursor.isNull(_cursorIndexOfZuid)) {
          _result.a = null;
        } else {
          _result.a = _cursor.getString(_cursorIndexOfZuid);
        }
        if (_cursor.isNull(_cursorIndexOfPortalId)) {
          _result.b = null;
        } else {
          _result.b = _cursor.getString(_cursorIndexOfPortalId);
        }
        if (_cursor.isNull(_cursorIndexOfEmail)) {
          _result.c = null;
        } else {
          _result.c = _cursor.getString(_cursorIndexOfEmail);
        }
        if (_cursor.isNull(_cursorIndexOfDisplayName)) {
          _result.d = null;
        } else {
          _result.d = _cursor.getString(_cursorIndexOfDisplayName);
        }
        if (_cursor.isNull(_cursorIndexOfFirstName)) {
          _result.e = null;
        } else {
          _result.e = _cursor.getString(_cursorIndexOfFirstName);
        }
        if (_cursor.isNull(_cursorIndexOfLastName)) {
          _result.f = null;
        } else {
          _result.f = _cursor.getString(_cursorIndexOfLastName);
        }
        if (_cursor.isNull(_cursorIndexOfClientSecret)) {
          _result.g = null;
        } else {
          _result.g = _cursor.getString(_cursorIndexOfClientSecret);
        }
        if (_cursor.isNull(_cursorIndexOfClientID)) {
          _result.h = null;
        } else {
          _result.h = _cursor.getString(_cursorIndexOfClientID);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.y();
    }
  }

  @Override
  public void insertUser(final User users) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs inside its own transaction, so a failed insert is not committed.
      __insertionAdapterOfUser.l(users);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public User getUserByPortalAndZuid(String portalId, String zuid) {
    final String _sql = "SELECT * FROM User WHERE ZUID =? AND portalId = ?";
    final r0_2 _statement = r0_2.k(_sql, 2);
    int _argIndex = 1;
    // zuid goes into slot 1 and portalId into slot 2, following the WHERE clause and not the
    // parameter order.
    if (zuid == null) {
      _statement.r(_argIndex);
    } else {
      _statement.d(_argIndex, zuid);
    }
    _argIndex = 2;
    if (portalId == null) {
      _statement.r(_argIndex);
    } else {
      _statement.d(_argIndex, portalId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = b_2.h(__db, _statement, false, null);
    try {
      final int _cursorIndexOfZuid = t5.a_2.e(_cursor, "ZUID");
      final int _cursorIndexOfPortalId = t5.a_2.e(_cursor, "portalId");
      final int _cursorIndexOfEmail = t5.a_2.e(_cursor, "EMAIL");
      final int _cursorIndexOfDisplayName = t5.a_2.e(_cursor, "DISPLAYNAME");
      final int _cursorIndexOfFirstName = t5.a_2.e(_cursor, "FIRSTNAME");
      final int _cursorIndexOfLastName = t5.a_2.e(_cursor, "LASTNAME");
      final int _cursorIndexOfClientSecret = t5.a_2.e(_cursor, "CLIENT_SECRET");
      final int _cursorIndexOfClientID = t5.a_2.e(_cursor, "CLIENT_ID");
      final User _result;
      if (_cursor.moveToFirst()) {
        _result = new User();
        if (_cursor.isNull(_cursorIndexOfZuid)) {
          _result.a = null;
        } else {
          _result.a = _cursor.getString(_cursorIndexOfZuid);
        }
        if (_cursor.isNull(_cursorIndexOfPortalId)) {
          _result.b = null;
        } else {
          _result.b = _cursor.getString(_cursorIndexOfPortalId);
        }
        if (_cursor.isNull(_cursorIndexOfEmail)) {
          _result.c = null;
        } else {
          _result.c = _cursor.getString(_cursorIndexOfEmail);
        }
        if (_cursor.isNull(_cursorIndexOfDisplayName)) {
          _result.d = null;
        } else {
          _result.d = _cursor.getString(_cursorIndexOfDisplayName);
        }
        if (_cursor.isNull(_cursorIndexOfFirstName)) {
          _result.e = null;
        } else {
          _result.e = _cursor.getString(_cursorIndexOfFirstName);
        }
        if (_cursor.isNull(_cursorIndexOfLastName)) {
          _result.f = null;
        } else {
          _result.f = _cursor.getString(_cursorIndexOfLastName);
        }
        if (_cursor.isNull(_cursorIndexOfClientSecret)) {
          _result.g = null;
        } else {
          _result.g = _cursor.getString(_cursorIndexOfClientSecret);
        }
        if (_cursor.isNull(_cursorIndexOfClientID)) {
          _result.h = null;
        } else {
          _result.h = _cursor.getString(_cursorIndexOfClientID);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.y();
    }
  }
  @Override
  public List getAll() {
    final String _sql = "SELECT * FROM User";
    final r0_2 _statement = r0_2.k(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = b_2.h(__db, _statement, false, null);
    try {
      final int _cursorIndexOfZuid = t5.a_2.e(_cursor, "ZUID");
      final int _cursorIndexOfPortalId = t5.a_2.e(_cursor, "portalId");
      final int _cursorIndexOfEmail = t5.a_2.e(_cursor, "EMAIL");
      final int _cursorIndexOfDisplayName = t5.a_2.e(_cursor, "DISPLAYNAME");
      final int _cursorIndexOfFirstName = t5.a_2.e(_cursor, "FIRSTNAME");
      final int _cursorIndexOfLastName = t5.a_2.e(_cursor, "LASTNAME");
      final int _cursorIndexOfClientSecret = t5.a_2.e(_cursor, "CLIENT_SECRET");
      final int _cursorIndexOfClientID = t5.a_2.e(_cursor, "CLIENT_ID");
      // The list is sized from the row count up front. An empty table gives an empty list, never
      // null.
      final List<User> _result = new ArrayList<User>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final User _item;
        _item = new User();
        if (_cursor.isNull(_cursorIndexOfZuid)) {
          _item.a = null;
        } else {
          _item.a = _cursor.getString(_cursorIndexOfZuid);
        }
        if (_cursor.isNull(_cursorIndexOfPortalId)) {
          _item.b = null;
        } else {
          _item.b = _cursor.getString(_cursorIndexOfPortalId);
        }
        if (_cursor.isNull(_cursorIndexOfEmail)) {
          _item.c = null;
        } else {
          _item.c = _cursor.getString(_cursorIndexOfEmail);
        }
        if (_cursor.isNull(_cursorIndexOfDisplayName)) {
          _item.d = null;
        } else {
          _item.d = _cursor.getString(_cursorIndexOfDisplayName);
        }
        if (_cursor.isNull(_cursorIndexOfFirstName)) {
          _item.e = null;
        } else {
          _item.e = _cursor.getString(_cursorIndexOfFirstName);
        }
        if (_cursor.isNull(_cursorIndexOfLastName)) {
          _item.f = null;
        } else {
          _item.f = _cursor.getString(_cursorIndexOfLastName);
        }
        if (_cursor.isNull(_cursorIndexOfClientSecret)) {
          _item.g = null;
        } else {
          _item.g = _cursor.getString(_cursorIndexOfClientSecret);
        }
        if (_cursor.isNull(_cursorIndexOfClientID)) {
          _item.h = null;
        } else {
          _item.h = _cursor.getString(_cursorIndexOfClientID);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.y();
    }
  }

  private void _fillMapTokenTable(final a_2<String, TokenTable> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    // An empty key set returns before any SQL is built, so no query is ever sent with an empty IN
    // list.
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // Large key sets are looked up in batches of 999 bind parameters
    if (_map.size() > 999) {
      a_2<String, TokenTable> _tmpInnerMap = new a_2<String, TokenTable>(999);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      // Keys are copied by position into sub-maps of at most 999, each filled by a recursive call
      // and merged back. For 2500 keys that gives batches of 999, 999 and 502, and each recursive
      // call sees no more than 999 keys, so it always takes the single-query path below.
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.g(_mapIndex), null);
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == 999) {
          _fillMapTokenTable(_tmpInnerMap);
          _map.putAll(_tmpInnerMap);
          _tmpInnerMap = new a_2<String, TokenTable>(999);
          _tmpIndex = 0;
        }
      }
      if (_tmpIndex > 0) {
        _fillMapTokenTable(_tmpInnerMap);
        _map.putAll(_tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = p_2.b();
    // The IN list is filled with one placeholder per key; the number of keys sets both the
    // placeholder count and the argument count.
    _stringBuilder.append("SELECT `ZUID`,`portalId`,`token`,`refreshToken`,`scopes`,`expiry`,`enhancedVersion`,`tokenType` FROM `IAMOAuthTokens` WHERE `ZUID` IN (");
    final int _inputSize = __mapKeySet.size();
    p_2.a(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final r0_2 _stmt = r0_2.k(_sql, _argCount);
    int _argIndex = 1;
    // Placeholders are numbered in the key set's own iteration order, which is also the order
    // p_2.a lays out the IN list, so each key lands on its own slot; 40 keys need exactly 40
    // placeholders and an argument count of 40.
    for (String _item : __mapKeySet) {
      if (_item == null) {
        _stmt.r(_argIndex);
      } else {
        _stmt.d(_argIndex, _item);
      }
      _argIndex++;
    }
    final Cursor _cursor = b_2.h(__db, _stmt, false, null);
    try {
      final int _itemKeyIndex = t5.a_2.d(_cursor, "ZUID");
      // When the result has no ZUID column, the method returns with every map value still null,
      // and callers then get no token.
      if (_itemKeyIndex == -1) {
        return;
      }
      // These fixed positions must follow the column order of the SELECT text above. Reordering or
      // adding a column there means renumbering them too.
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
        // Rows whose ZUID was not requested are skipped. Requested keys with no token row keep
        // their null value. When several token rows share one ZUID, the one read last overwrites
        // the earlier ones in the map.
        if (_map.containsKey(_tmpKey)) {
          final TokenTable _item_1;
          _item_1 = new TokenTable();
          if (_cursor.isNull(_cursorIndexOfZUID)) {
            _item_1.a = null;
          } else {
            _item_1.a = _cursor.getString(_cursorIndexOfZUID);
          }
          if (_cursor.isNull(_cursorIndexOfPortalID)) {
            _item_1.b = null;
          } else {
            _item_1.b = _cursor.getString(_cursorIndexOfPortalID);
          }
          if (_cursor.isNull(_cursorIndexOfToken)) {
            _item_1.c = null;
          } else {
            _item_1.c = _cursor.getString(_cursorIndexOfToken);
          }
          if (_cursor.isNull(_cursorIndexOfRefreshToken)) {
            _item_1.d = null;
          } else {
            _item_1.d = _cursor.getString(_cursorIndexOfRefreshToken);
          }
          if (_cursor.isNull(_cursorIndexOfScopes)) {
            _item_1.e = null;
          } else {
            _item_1.e = _cursor.getString(_cursorIndexOfScopes);
          }
          _item_1.f = _cursor.getLong(_cursorIndexOfExpiry);
          _item_1.g = _cursor.getInt(_cursorIndexOfEnhancedVersion);
          if (_cursor.isNull(_cursorIndexOfTokenType)) {
            _item_1.h = null;
          } else {
            _item_1.h = _cursor.getString(_cursorIndexOfTokenType);
          }
          _map.put(_tmpKey, _item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }

  public static List getRequiredConverters() {
    // No type converters are needed, because every column is read directly as a string, long or
    // int.
    return Collections.EMPTY_LIST;
  }
}
