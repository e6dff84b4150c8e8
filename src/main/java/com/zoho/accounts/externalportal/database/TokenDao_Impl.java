/*
 * Implements TokenDao against IAMOAuthTokens with Room statement objects that are built once in
 * the constructor and reused on each call. Each write binds parameters by 1-based position, using
 * bindNull for null strings, and runs inside its own transaction. If the caller already opened a
 * transaction, the write joins that outer one. The read borrows a pooled query, maps the first row
 * to a TokenTable and returns the query to the pool. Because rows hold a foreign key to USER, an
 * insert succeeds only after the matching user row exists.
 */
package com.zoho.accounts.externalportal.database;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TokenDao_Impl implements TokenDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<TokenTable> __insertionAdapterOfTokenTable;

  private final EntityDeletionOrUpdateAdapter<TokenTable> __deletionAdapterOfTokenTable;

  private final EntityDeletionOrUpdateAdapter<TokenTable> __updateAdapterOfTokenTable;

  // acquire hands out one cached compiled statement. Each caller must release it in finally, or
  // later calls keep compiling fresh statements because the cached one stays locked.
  private final SharedSQLiteStatement __preparedStmtOfDeleteByPortalAndZuid;

  private final SharedSQLiteStatement __preparedStmtOfUpdateTokenForPortal;

  private final SharedSQLiteStatement __preparedStmtOfUpdateTokenForPortalAndZuid;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByPortal;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByZuid;

  public TokenDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTokenTable = new EntityInsertionAdapter<TokenTable>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row with the same ZUID, refreshToken and portalId is overwritten
        // instead of raising a conflict. The eight placeholders follow this column order, which
        // bind fills.
        return "INSERT OR REPLACE INTO `IAMOAuthTokens` (`ZUID`,`portalId`,`token`,`refreshToken`,`scopes`,`expiry`,`enhancedVersion`,`tokenType`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TokenTable value) {
        // A null ZUID, portalId, token or refreshToken is bound as SQL NULL. These NOT NULL
        // columns have no default, so the insert aborts.
        if (value.zuid == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.zuid);
        }
        if (value.portalId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.portalId);
        }
        if (value.token == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.token);
        }
        if (value.refreshToken == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.refreshToken);
        }
        if (value.scopes == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.scopes);
        }
        // Primitive fields are bound directly, so expiry and enhancedVersion can never be NULL.
        stmt.bindLong(6, value.expiry);
        stmt.bindLong(7, value.enhancedVersion);
        if (value.tokenType == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.tokenType);
        }
      }
    };
    this.__deletionAdapterOfTokenTable = new EntityDeletionOrUpdateAdapter<TokenTable>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `IAMOAuthTokens` WHERE `ZUID` = ? AND `refreshToken` = ? AND `portalId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TokenTable value) {
        if (value.zuid == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.zuid);
        }
        if (value.refreshToken == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.refreshToken);
        }
        if (value.portalId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.portalId);
        }
      }
    };
    this.__updateAdapterOfTokenTable = new EntityDeletionOrUpdateAdapter<TokenTable>(__db) {
      @Override
      public String createQuery() {
        // Placeholders 1 to 8 set every column, and 9 to 11 pick the row by primary key. Both
        // groups read the same object, so the row updated is the one whose key equals the object's
        // current key. Changing a key field in the object targets another row rather than
        // rewriting the old row's key.
        return "UPDATE OR ABORT `IAMOAuthTokens` SET `ZUID` = ?,`portalId` = ?,`token` = ?,`refreshToken` = ?,`scopes` = ?,`expiry` = ?,`enhancedVersion` = ?,`tokenType` = ? WHERE `ZUID` = ? AND `refreshToken` = ? AND `portalId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TokenTable value) {
        if (value.zuid == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.zuid);
        }
        if (value.portalId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.portalId);
        }
        if (value.token == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.token);
        }
        if (value.refreshToken == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.refreshToken);
        }
        if (value.scopes == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.scopes);
        }
        stmt.bindLong(6, value.expiry);
        stmt.bindLong(7, value.enhancedVersion);
        if (value.tokenType == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.tokenType);
        }
        // Key values for the WHERE clause, in the same ZUID, refreshToken, portalId order as the
        // primary key.
        if (value.zuid == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.zuid);
        }
        if (value.refreshToken == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.refreshToken);
        }
        if (value.portalId == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.portalId);
        }
      }
    };
    this.__preparedStmtOfDeleteByPortalAndZuid = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every refresh-token row for this user in this portal. The lowercase zuid still
        // matches the ZUID column because SQLite column names are case-insensitive.
        final String _query = "DELETE FROM IAMOAuthTokens WHERE portalId = ? AND zuid = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateTokenForPortal = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE IAMOAuthTokens SET token = ?, scopes = ?, expiry = ? WHERE portalId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateTokenForPortalAndZuid = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Leaves refreshToken and the key columns untouched, so only the access-token fields
        // change.
        final String _query = "UPDATE IAMOAuthTokens SET token = ?, scopes = ?, expiry = ? WHERE portalId = ? AND ZUID = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByPortal = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM IAMOAuthTokens WHERE portalId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByZuid = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM IAMOAuthTokens WHERE zuid = ?";
        return _query;
      }
    };
  }

  // Returns an empty list: no type converters are needed, since every TokenTable field is a string
  // or a primitive.
  public static List<Class<?>> getConverters() {
    return Collections.emptyList();
  }

  @Override
  public void deleteByPortalAndZuid(String portalId, String zuid) {
    __db.assertNotSuspendingTransaction();
    // The borrowed shared statement is released in the finally block whether or not the delete
    // succeeds.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByPortalAndZuid.acquire();
    int _argIndex = 1;
    if (portalId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, portalId);
    }
    _argIndex = 2;
    if (zuid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, zuid);
    }
    // Only the execution is inside the transaction. A failure rolls it back, and the statement is
    // still released.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByPortalAndZuid.release(_stmt);
    }
  }

  @Override
  public void update(TokenTable token) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the object and runs the UPDATE. If no row has the object's key, nothing
      // changes and no error is raised.
      __updateAdapterOfTokenTable.handle(token);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(TokenTable user) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Fails with a constraint error when no USER row has this ZUID and portalId, because foreign
      // keys are turned on when the database opens.
      __insertionAdapterOfTokenTable.insert(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateTokenDetails(String portalId, String zuid, String scopes, String accessToken,
      long expiry) {
    __db.assertNotSuspendingTransaction();
    // The bind order differs from the parameter order: accessToken is 1, scopes 2, expiry 3,
    // portalId 4 and zuid 5. Every row for that user in that portal is updated, so if user Z in
    // portal P has two refresh tokens, both rows get the new token, scopes and expiry.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateTokenForPortalAndZuid.acquire();
    int _argIndex = 1;
    if (accessToken == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, accessToken);
    }
    _argIndex = 2;
    if (scopes == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, scopes);
    }
    _argIndex = 3;
    _stmt.bindLong(_argIndex, expiry);
    _argIndex = 4;
    if (portalId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, portalId);
    }
    _argIndex = 5;
    if (zuid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, zuid);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateTokenForPortalAndZuid.release(_stmt);
    }
  }

  @Override
  public TokenTable get(String portalId) {
    // Filters by portal only. If several users or refresh tokens share the portal, only the first
    // row returned is mapped, and without ORDER BY SQLite promises no particular order.
    final String _sql = "SELECT * FROM IAMOAuthTokens WHERE portalId = ? ";
    // Borrows a pooled query sized for one argument; release in finally returns it to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (portalId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, portalId);
    }
    __db.assertNotSuspendingTransaction();
    // The false argument keeps the cursor as returned instead of copying it.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each column index is looked up once by name, and a missing column throws instead of
      // reading the wrong field.
      final int _cursorIndexOfZuid = CursorUtil.getColumnIndexOrThrow(_cursor, "ZUID");
      final int _cursorIndexOfPortalId = CursorUtil.getColumnIndexOrThrow(_cursor, "portalId");
      final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
      final int _cursorIndexOfRefreshToken = CursorUtil.getColumnIndexOrThrow(_cursor, "refreshToken");
      final int _cursorIndexOfScopes = CursorUtil.getColumnIndexOrThrow(_cursor, "scopes");
      final int _cursorIndexOfExpiry = CursorUtil.getColumnIndexOrThrow(_cursor, "expiry");
      final int _cursorIndexOfEnhancedVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "enhancedVersion");
      final int _cursorIndexOfTokenType = CursorUtil.getColumnIndexOrThrow(_cursor, "tokenType");
      final TokenTable _result;
      // No matching row yields null rather than an empty TokenTable.
      if (_cursor.moveToFirst()) {
        _result = new TokenTable();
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
        if (_cursor.isNull(_cursorIndexOfToken)) {
          _result.token = null;
        } else {
          _result.token = _cursor.getString(_cursorIndexOfToken);
        }
        if (_cursor.isNull(_cursorIndexOfRefreshToken)) {
          _result.refreshToken = null;
        } else {
          _result.refreshToken = _cursor.getString(_cursorIndexOfRefreshToken);
        }
        if (_cursor.isNull(_cursorIndexOfScopes)) {
          _result.scopes = null;
        } else {
          _result.scopes = _cursor.getString(_cursorIndexOfScopes);
        }
        // NOT NULL integer columns are read without a null check.
        _result.expiry = _cursor.getLong(_cursorIndexOfExpiry);
        _result.enhancedVersion = _cursor.getInt(_cursorIndexOfEnhancedVersion);
        if (_cursor.isNull(_cursorIndexOfTokenType)) {
          _result.tokenType = null;
        } else {
          _result.tokenType = _cursor.getString(_cursorIndexOfTokenType);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the query returned to the pool even if mapping throws.
      _cursor.close();
      _statement.release();
    }
  }
}
