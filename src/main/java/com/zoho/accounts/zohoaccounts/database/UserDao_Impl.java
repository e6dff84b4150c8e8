/*
 * Implements UserDao against the APPUSER table of a Room database, whose rows hold ZUID, EMAIL,
 * DISPLAYNAME, ONEAUTHLOGGEDIN, LOCATION, CURR_SCOPES and BASE_URL. The constructor builds an
 * insertion adapter, an update adapter and two shared delete statements. Each write runs in its
 * own transaction. Each read binds its arguments, maps cursor rows into UserTable objects by
 * column name and closes the cursor. The single-sign-on user is whichever row has ONEAUTHLOGGEDIN
 * equal to 1, which getSSOUser, deleteSSOUser and the sort order of getAll all rely on.
 */
package com.zoho.accounts.zohoaccounts.database;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public class UserDao_Impl implements UserDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfUserTable;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfUserTable;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  /**
   * Reusable compiled statements handed out by acquire; each write method gives its statement back
   * with release in a finally block, so it is returned even when execution throws.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteSSOUser;

  public UserDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserTable = new EntityInsertionAdapter<UserTable>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row that clashes on a uniqueness constraint of APPUSER is overwritten
        // with all seven new values rather than rejected.
        return "INSERT OR REPLACE INTO `APPUSER`(`ZUID`,`EMAIL`,`DISPLAYNAME`,`ONEAUTHLOGGEDIN`,`LOCATION`,`CURR_SCOPES`,`BASE_URL`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserTable value) {
        if (value.ZUID == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.ZUID);
        }
        if (value.email == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.email);
        }
        if (value.displayName == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.displayName);
        }
        // isOneAuth is a primitive int widened to long, so this column is never bound as NULL; the
        // queries below treat only the value 1 as the single-sign-on user.
        stmt.bindLong(4, value.isOneAuth);
        if (value.location == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.location);
        }
        if (value.currentScopes == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.currentScopes);
        }
        if (value.baseUrl == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.baseUrl);
        }
      }
    };
    this.__updateAdapterOfUserTable = new EntityDeletionOrUpdateAdapter<UserTable>(__db) {
      @Override
      public String createQuery() {
        // The WHERE clause binds the same ZUID as the SET clause, so the row is found by its
        // current ZUID and the ZUID itself cannot be changed through update; OR ABORT makes a
        // constraint violation throw instead of skipping the row.
        return "UPDATE OR ABORT `APPUSER` SET `ZUID` = ?,`EMAIL` = ?,`DISPLAYNAME` = ?,`ONEAUTHLOGGEDIN` = ?,`LOCATION` = ?,`CURR_SCOPES` = ?,`BASE_URL` = ? WHERE `ZUID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserTable value) {
        if (value.ZUID == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.ZUID);
        }
        if (value.email == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.email);
        }
        if (value.displayName == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.displayName);
        }
        stmt.bindLong(4, value.isOneAuth);
        if (value.location == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.location);
        }
        if (value.currentScopes == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.currentScopes);
        }
        if (value.baseUrl == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.baseUrl);
        }
        // Slot 8 feeds the WHERE clause; a null ZUID binds NULL, which matches no row, so the
        // update changes nothing.
        if (value.ZUID == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.ZUID);
        }
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        String _query = "DELETE FROM APPUSER WHERE ZUID = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteSSOUser = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        String _query = "DELETE FROM APPUSER WHERE ONEAUTHLOGGEDIN = 1";
        return _query;
      }
    };
  }

  @Override
  public void insert(UserTable user) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfUserTable.insert(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * When no row has the user's ZUID, nothing is written and no row is inserted; a failing update
   * throws, and the transaction ends unsuccessful and is rolled back.
   */
  @Override
  public void update(UserTable user) {
    __db.beginTransaction();
    try {
      __updateAdapterOfUserTable.handle(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Removes only the APPUSER row of that ZUID; token rows for the same ZUID stay in IAMOAuthTokens
   * until TokenDao.deleteAllOf is called.
   */
  @Override
  public void delete(String zuid) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (zuid == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, zuid);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  /**
   * Deletes every row flagged as single-sign-on, however many there are; the statement has no
   * placeholders, so nothing is bound.
   */
  @Override
  public void deleteSSOUser() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteSSOUser.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteSSOUser.release(_stmt);
    }
  }

  @Override
  public List<UserTable> getAll() {
    // Sorting ONEAUTHLOGGEDIN in descending order puts flagged rows first, so a flag of 1 comes
    // before 0; the order among rows with equal flags is unspecified.
    final String _sql = "SELECT * FROM APPUSER ORDER BY ONEAUTHLOGGEDIN DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfZUID = _cursor.getColumnIndexOrThrow("ZUID");
      final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("EMAIL");
      final int _cursorIndexOfDisplayName = _cursor.getColumnIndexOrThrow("DISPLAYNAME");
      final int _cursorIndexOfIsOneAuth = _cursor.getColumnIndexOrThrow("ONEAUTHLOGGEDIN");
      final int _cursorIndexOfLocation = _cursor.getColumnIndexOrThrow("LOCATION");
      final int _cursorIndexOfCurrentScopes = _cursor.getColumnIndexOrThrow("CURR_SCOPES");
      final int _cursorIndexOfBaseUrl = _cursor.getColumnIndexOrThrow("BASE_URL");
      // An empty table yields an empty list, never null.
      final List<UserTable> _result = new ArrayList<UserTable>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final UserTable _item;
        _item = new UserTable();
        _item.ZUID = _cursor.getString(_cursorIndexOfZUID);
        _item.email = _cursor.getString(_cursorIndexOfEmail);
        _item.displayName = _cursor.getString(_cursorIndexOfDisplayName);
        _item.isOneAuth = _cursor.getInt(_cursorIndexOfIsOneAuth);
        _item.location = _cursor.getString(_cursorIndexOfLocation);
        _item.currentScopes = _cursor.getString(_cursorIndexOfCurrentScopes);
        _item.baseUrl = _cursor.getString(_cursorIndexOfBaseUrl);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public UserTable getSSOUser() {
    final String _sql = "SELECT * FROM APPUSER WHERE ONEAUTHLOGGEDIN = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfZUID = _cursor.getColumnIndexOrThrow("ZUID");
      final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("EMAIL");
      final int _cursorIndexOfDisplayName = _cursor.getColumnIndexOrThrow("DISPLAYNAME");
      final int _cursorIndexOfIsOneAuth = _cursor.getColumnIndexOrThrow("ONEAUTHLOGGEDIN");
      final int _cursorIndexOfLocation = _cursor.getColumnIndexOrThrow("LOCATION");
      final int _cursorIndexOfCurrentScopes = _cursor.getColumnIndexOrThrow("CURR_SCOPES");
      final int _cursorIndexOfBaseUrl = _cursor.getColumnIndexOrThrow("BASE_URL");
      final UserTable _result;
      if(_cursor.moveToFirst()) {
        _result = new UserTable();
        _result.ZUID = _cursor.getString(_cursorIndexOfZUID);
        _result.email = _cursor.getString(_cursorIndexOfEmail);
        _result.displayName = _cursor.getString(_cursorIndexOfDisplayName);
        _result.isOneAuth = _cursor.getInt(_cursorIndexOfIsOneAuth);
        _result.location = _cursor.getString(_cursorIndexOfLocation);
        _result.currentScopes = _cursor.getString(_cursorIndexOfCurrentScopes);
        _result.baseUrl = _cursor.getString(_cursorIndexOfBaseUrl);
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
  public UserTable find(String zuid) {
    final String _sql = "SELECT * FROM APPUSER WHERE ZUID = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (zuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, zuid);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // getColumnIndexOrThrow throws IllegalArgumentException if any of the seven names is absent
      // from the result, before any row is read.
      final int _cursorIndexOfZUID = _cursor.getColumnIndexOrThrow("ZUID");
      final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("EMAIL");
      final int _cursorIndexOfDisplayName = _cursor.getColumnIndexOrThrow("DISPLAYNAME");
      final int _cursorIndexOfIsOneAuth = _cursor.getColumnIndexOrThrow("ONEAUTHLOGGEDIN");
      final int _cursorIndexOfLocation = _cursor.getColumnIndexOrThrow("LOCATION");
      final int _cursorIndexOfCurrentScopes = _cursor.getColumnIndexOrThrow("CURR_SCOPES");
      final int _cursorIndexOfBaseUrl = _cursor.getColumnIndexOrThrow("BASE_URL");
      final UserTable _result;
      if(_cursor.moveToFirst()) {
        _result = new UserTable();
        _result.ZUID = _cursor.getString(_cursorIndexOfZUID);
        _result.email = _cursor.getString(_cursorIndexOfEmail);
        _result.displayName = _cursor.getString(_cursorIndexOfDisplayName);
        _result.isOneAuth = _cursor.getInt(_cursorIndexOfIsOneAuth);
        _result.location = _cursor.getString(_cursorIndexOfLocation);
        _result.currentScopes = _cursor.getString(_cursorIndexOfCurrentScopes);
        _result.baseUrl = _cursor.getString(_cursorIndexOfBaseUrl);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns an empty list because the row maps only to String and int fields, so no type
   * converters are needed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
