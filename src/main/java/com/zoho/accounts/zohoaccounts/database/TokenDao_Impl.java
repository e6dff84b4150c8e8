package com.zoho.accounts.zohoaccounts.database;

import android.arch.a.b.b_2;
import android.arch.a.b.c;
import android.arch.a.b.f;
import android.arch.a.b.i;
import android.arch.a.b.j;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements TokenDao over the IAMOAuthTokens table. Each write runs in its own transaction and is
 * committed only if no exception escapes before setTransactionSuccessful.
 */
@SuppressWarnings("unchecked")
public class TokenDao_Impl implements TokenDao {
  private final f __db;

  private final c __insertionAdapterOfTokenTable;

  private final b_2 __deletionAdapterOfTokenTable;

  private final j __preparedStmtOfUpdate;

  private final j __preparedStmtOfDeleteAllOf;

  public TokenDao_Impl(f __db) {
    this.__db = __db;
    this.__insertionAdapterOfTokenTable = new c<TokenTable>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE: a row clashing with an existing key is replaced instead of raising a
        // constraint error. Bind positions 1 to 5 follow the column list order here.
        return "INSERT OR REPLACE INTO `IAMOAuthTokens`(`ZUID`,`token`,`scopes`,`expiry`,`type`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(android.arch.a.a.f stmt, TokenTable value) {
        if (value.ZUID == null) {
          stmt.a(1);
        } else {
          stmt.a(1, value.ZUID);
        }
        if (value.token == null) {
          stmt.a(2);
        } else {
          stmt.a(2, value.token);
        }
        if (value.scopes == null) {
          stmt.a(3);
        } else {
          stmt.a(3, value.scopes);
        }
        // expiry is a primitive long, so it has no null branch.
        stmt.a(4, value.expiry);
        if (value.type == null) {
          stmt.a(5);
        } else {
          stmt.a(5, value.type);
        }
      }
    };
    this.__deletionAdapterOfTokenTable = new b_2<TokenTable>(__db) {
      @Override
      public String createQuery() {
        // Deletes by token value alone, so every row holding the same token string goes, whatever
        // its ZUID or type.
        return "DELETE FROM `IAMOAuthTokens` WHERE `token` = ?";
      }

      @Override
      public void bind(android.arch.a.a.f stmt, TokenTable value) {
        if (value.token == null) {
          stmt.a(1);
        } else {
          stmt.a(1, value.token);
        }
      }
    };
    this.__preparedStmtOfUpdate = new j(__db) {
      @Override
      public String createQuery() {
        // Changes only existing rows. When no row matches both ZUID and type, nothing is written
        // and no row is added.
        String _query = "UPDATE IAMOAuthTokens SET token = ?, scopes = ?, expiry = ? WHERE ZUID = ? AND type = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllOf = new j(__db) {
      @Override
      public String createQuery() {
        // Removes every token of the ZUID, of all types.
        String _query = "DELETE FROM IAMOAuthTokens WHERE ZUID = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(TokenTable token) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfTokenTable.insert(token);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(TokenTable token) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfTokenTable.handle(token);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(String zuid, String scopes, String type, String token, long expMillis) {
    // Acquired before the transaction and released in finally after endTransaction, so it is
    // returned even when binding or execution throws.
    final android.arch.a.a.f _stmt = __preparedStmtOfUpdate.acquire();
    __db.beginTransaction();
    try {
      // Positions follow the placeholder order in the query (token, scopes, expiry, ZUID, type),
      // not the parameter order of this method.
      int _argIndex = 1;
      if (token == null) {
        _stmt.a(_argIndex);
      } else {
        _stmt.a(_argIndex, token);
      }
      _argIndex = 2;
      if (scopes == null) {
        _stmt.a(_argIndex);
      } else {
        _stmt.a(_argIndex, scopes);
      }
      _argIndex = 3;
      _stmt.a(_argIndex, expMillis);
      _argIndex = 4;
      if (zuid == null) {
        _stmt.a(_argIndex);
      } else {
        _stmt.a(_argIndex, zuid);
      }
      _argIndex = 5;
      if (type == null) {
        _stmt.a(_argIndex);
      } else {
        _stmt.a(_argIndex, type);
      }
      _stmt.a();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdate.release(_stmt);
    }
  }

  @Override
  public void deleteAllOf(String zuid) {
    final android.arch.a.a.f _stmt = __preparedStmtOfDeleteAllOf.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (zuid == null) {
        _stmt.a(_argIndex);
      } else {
        _stmt.a(_argIndex, zuid);
      }
      _stmt.a();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllOf.release(_stmt);
    }
  }

  @Override
  public List<TokenTable> getAll() {
    final String _sql = "SELECT * FROM IAMOAuthTokens";
    final i _statement = i.a(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfZUID = _cursor.getColumnIndexOrThrow("ZUID");
      final int _cursorIndexOfToken = _cursor.getColumnIndexOrThrow("token");
      final int _cursorIndexOfScopes = _cursor.getColumnIndexOrThrow("scopes");
      final int _cursorIndexOfExpiry = _cursor.getColumnIndexOrThrow("expiry");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      // An empty table yields an empty list, never null.
      final List<TokenTable> _result = new ArrayList<TokenTable>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TokenTable _item;
        _item = new TokenTable();
        _item.ZUID = _cursor.getString(_cursorIndexOfZUID);
        _item.token = _cursor.getString(_cursorIndexOfToken);
        _item.scopes = _cursor.getString(_cursorIndexOfScopes);
        _item.expiry = _cursor.getLong(_cursorIndexOfExpiry);
        _item.type = _cursor.getString(_cursorIndexOfType);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.b();
    }
  }

  @Override
  public TokenTable get(String zuid, String type) {
    final String _sql = "SELECT * FROM IAMOAuthTokens WHERE ZUID = ? AND type = ?";
    final i _statement = i.a(_sql, 2);
    int _argIndex = 1;
    if (zuid == null) {
      _statement.a(_argIndex);
    } else {
      _statement.a(_argIndex, zuid);
    }
    _argIndex = 2;
    if (type == null) {
      _statement.a(_argIndex);
    } else {
      _statement.a(_argIndex, type);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfZUID = _cursor.getColumnIndexOrThrow("ZUID");
      final int _cursorIndexOfToken = _cursor.getColumnIndexOrThrow("token");
      final int _cursorIndexOfScopes = _cursor.getColumnIndexOrThrow("scopes");
      final int _cursorIndexOfExpiry = _cursor.getColumnIndexOrThrow("expiry");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final TokenTable _result;
      // Only the first matching row is read. No match returns null.
      if(_cursor.moveToFirst()) {
        _result = new TokenTable();
        _result.ZUID = _cursor.getString(_cursorIndexOfZUID);
        _result.token = _cursor.getString(_cursorIndexOfToken);
        _result.scopes = _cursor.getString(_cursorIndexOfScopes);
        _result.expiry = _cursor.getLong(_cursorIndexOfExpiry);
        _result.type = _cursor.getString(_cursorIndexOfType);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.b();
    }
  }
}
