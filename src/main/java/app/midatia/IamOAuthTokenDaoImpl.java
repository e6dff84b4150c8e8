/*
 * Persists OAuth token rows in the IAMOAuthTokens table through Room. Each write acquires a shared
 * compiled statement, binds its arguments in placeholder order, runs it inside a database
 * transaction, then releases the statement in a finally block. Each read binds a pooled query,
 * maps cursor columns onto IamOAuthToken fields, and closes the cursor before returning. Lookups,
 * updates and selective deletes match on ZUID together with type. Every method first checks that
 * it is not running inside a suspending Room transaction.
 */
package app.midatia;

import static androidx.room.util.CursorUtil.getColumnIndexOrThrow;
import static androidx.room.util.DBUtil.query;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class IamOAuthTokenDaoImpl implements IamOAuthTokenDao {
    /**
     * Database that supplies statements, transactions and queries for every method; all adapters
     * and shared statements below are created against it.
     */
    private final RoomDatabase __db;
    /**
     * Builds the upsert used by insert; the whole entity is bound field by field on each call.
     */
    private final EntityInsertionAdapter __insertionAdapterOfIamOAuthToken;
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfIamOAuthToken;
    /**
     * Shared so repeated updateToken calls can reuse one compiled statement; each acquire must be
     * paired with a release so the next call can reuse it.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateToken;
    private final SharedSQLiteStatement __preparedStmtOfDeleteByZuid;
    private final SharedSQLiteStatement __preparedStmtOfDeleteByZuidAndType;
    private final SharedSQLiteStatement __preparedStmtOfUpdateZuid;
    private final SharedSQLiteStatement __preparedStmtOfUpdateTokenWithState;

    /**
     * Only creates the adapter and statement holders; each SQL string is compiled when its
     * statement is first acquired.
     */
    public IamOAuthTokenDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfIamOAuthToken = new EntityInsertionAdapter(__db) {
            @Override
            public String createQuery() {
                // INSERT OR REPLACE makes insert an upsert: a row that clashes with an existing
                // one on a unique or primary key replaces it instead of failing. The column order
                // here fixes bind indices 1 to 7 used in bindValues.
                return "INSERT OR REPLACE INTO `IAMOAuthTokens` (`ZUID`,`token`,`scopes`,`expiry`,`type`,`apiDomain`,`state`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Object o) {
                // Room hands the entity over as Object; the cast throws ClassCastException if
                // anything other than an IamOAuthToken reaches insert.
                this.bindValues(stmt, (IamOAuthToken) o);
            }

            public void bindValues(SupportSQLiteStatement stmt, IamOAuthToken value) {
                // Each nullable String field is bound as SQL NULL when null, because bindString
                // rejects a null value.
                if (value.zuid == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.zuid);
                }

                if (value.token == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.token);
                }

                if (value.scopes == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.scopes);
                }

                // expiry is a primitive long, so it is always bound directly and never written as
                // NULL from here.
                stmt.bindLong(4, value.expiry);
                if (value.type == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.type);
                }

                // apiDomain and state start as empty strings on a new entity, so they are stored
                // as '' unless the caller set them to null.
                if (value.apiDomain == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.apiDomain);
                }
                if (value.state == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.state);
                }
            }
        };
        this.__deletionAdapterOfIamOAuthToken = new EntityDeletionOrUpdateAdapter(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `IAMOAuthTokens` WHERE `token` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Object o) {
                this.bindValues(stmt, (IamOAuthToken) o);
            }

            public void bindValues(SupportSQLiteStatement stmt, IamOAuthToken value) {
                if (value.token == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.token);
                }
            }
        };
        this.__preparedStmtOfUpdateToken = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Leaves state untouched, and type only selects the row. Placeholders run token,
                // scopes, expiry, apiDomain, ZUID, type, which is not the method's parameter
                // order.
                String _query = "UPDATE IAMOAuthTokens SET token = ?, scopes = ?, expiry = ?,apiDomain = ? WHERE ZUID = ? AND type = ?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteByZuid = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Removes every token of one user, whatever its type.
                String _query = "DELETE FROM IAMOAuthTokens WHERE ZUID = ?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteByZuidAndType = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                String _query = "DELETE FROM IAMOAuthTokens WHERE ZUID = ? AND type = ?";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateZuid = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                String _query = "UPDATE IAMOAuthTokens SET zuid = ? WHERE ZUID = ?";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateTokenWithState = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Same as the updateToken statement, with state added as the fifth placeholder;
                // this shifts ZUID and type to positions 6 and 7.
                String _query = "UPDATE IAMOAuthTokens SET token = ?, scopes = ?, expiry = ?,apiDomain = ?,state=? WHERE ZUID = ? AND type = ?";
                return _query;
            }
        };
    }

    @Override
    public void deleteByZuid(String ZUID) {
        // Binding happens before the transaction starts, and only execution is wrapped. If
        // executeUpdateDelete throws, setTransactionSuccessful is skipped and endTransaction rolls
        // the delete back.
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteByZuid.acquire();
        // A null ZUID binds NULL, and ZUID = NULL is never true in SQL, so such a call deletes
        // nothing.
        if (ZUID == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, ZUID);
        }

        this.__db.beginTransaction();

        try {
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            // Returns the statement to its holder so the next deleteByZuid can reuse it; it runs
            // even if the delete throws.
            this.__preparedStmtOfDeleteByZuid.release(_stmt);
        }

    }

    @Override
    public List<IamOAuthToken> getTokensByZuidAndType(String ZUID, String type) {
        String _sql = "SELECT * FROM IAMOAuthTokens WHERE ZUID = ? AND type = ?";
        // Takes a pooled query object sized for two arguments; the finally block releases it back.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        if (ZUID == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, ZUID);
        }

        if (type == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, type);
        }

        this.__db.assertNotSuspendingTransaction();
        // false tells Room to use the cursor directly rather than first copying it into memory.
        Cursor _cursor = query(this.__db, _statement, false, (CancellationSignal) null);

        try {
            // Column positions are looked up by name once, before the loop. getColumnIndexOrThrow
            // throws IllegalArgumentException if the table lacks a column, so a schema without
            // state fails here rather than while reading rows.
            int _cursorIndexOfZuid = getColumnIndexOrThrow(_cursor, "ZUID");
            int _cursorIndexOfToken = getColumnIndexOrThrow(_cursor, "token");
            int _cursorIndexOfScopes = getColumnIndexOrThrow(_cursor, "scopes");
            int _cursorIndexOfExpiry = getColumnIndexOrThrow(_cursor, "expiry");
            int _cursorIndexOfType = getColumnIndexOrThrow(_cursor, "type");
            int _cursorIndexOfApiDomain = getColumnIndexOrThrow(_cursor, "apiDomain");
            int _cursorIndexOfState = getColumnIndexOrThrow(_cursor, "state");
            // Presized to the row count so adding each item needs no regrowth.
            List<IamOAuthToken> _result = new ArrayList(_cursor.getCount());

            while(_cursor.moveToNext()) {
                IamOAuthToken _item = new IamOAuthToken();
                // NULL columns are mapped to null fields explicitly, which also overrides the
                // entity's empty-string defaults for apiDomain and state.
                if (_cursor.isNull(_cursorIndexOfZuid)) {
                    _item.zuid = null;
                } else {
                    _item.zuid = _cursor.getString(_cursorIndexOfZuid);
                }

                if (_cursor.isNull(_cursorIndexOfToken)) {
                    _item.token = null;
                } else {
                    _item.token = _cursor.getString(_cursorIndexOfToken);
                }

                if (_cursor.isNull(_cursorIndexOfScopes)) {
                    _item.scopes = null;
                } else {
                    _item.scopes = _cursor.getString(_cursorIndexOfScopes);
                }

                _item.expiry = _cursor.getLong(_cursorIndexOfExpiry);
                if (_cursor.isNull(_cursorIndexOfType)) {
                    _item.type = null;
                } else {
                    _item.type = _cursor.getString(_cursorIndexOfType);
                }

                if (_cursor.isNull(_cursorIndexOfApiDomain)) {
                    _item.apiDomain = null;
                } else {
                    _item.apiDomain = _cursor.getString(_cursorIndexOfApiDomain);
                }
                if (_cursor.isNull(_cursorIndexOfState)) {
                    _item.state = null;
                } else {
                    _item.state = _cursor.getString(_cursorIndexOfState);
                }

                _result.add(_item);
            }

            List items = _result;
            return items;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void insert(IamOAuthToken token) {
        this.__db.assertNotSuspendingTransaction();
        // The adapter binds and executes the upsert inside this transaction. If binding or
        // execution throws, setTransactionSuccessful is skipped and the insert is rolled back.
        this.__db.beginTransaction();

        try {
            this.__insertionAdapterOfIamOAuthToken.insert(token);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }

    }

    @Override
    public void updateToken(String zuid, String scopes, String type, String token, long expiry, String apiDomain) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.__preparedStmtOfUpdateToken.acquire();
        // _argIndex follows SQL placeholder order, not parameter order; reordering these blocks
        // would write values into the wrong columns.
        int _argIndex = 1;
        if (token == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, token);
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
        if (apiDomain == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, apiDomain);
        }

        _argIndex = 5;
        if (zuid == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, zuid);
        }

        _argIndex = 6;
        if (type == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, type);
        }

        this.__db.beginTransaction();

        try {
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfUpdateToken.release(_stmt);
        }

    }

    @Override
    public IamOAuthToken getToken(String zuid, String type) {
        String _sql = "SELECT * FROM IAMOAuthTokens WHERE ZUID = ? AND type = ?";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        if (zuid == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, zuid);
        }

        if (type == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, type);
        }

        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = query(this.__db, _statement, false, (CancellationSignal) null);

        IamOAuthToken found;
        try {
            int _cursorIndexOfZuid = getColumnIndexOrThrow(_cursor, "ZUID");
            int _cursorIndexOfToken = getColumnIndexOrThrow(_cursor, "token");
            int _cursorIndexOfScopes = getColumnIndexOrThrow(_cursor, "scopes");
            int _cursorIndexOfExpiry = getColumnIndexOrThrow(_cursor, "expiry");
            int _cursorIndexOfType = getColumnIndexOrThrow(_cursor, "type");
            int _cursorIndexOfApiDomain = getColumnIndexOrThrow(_cursor, "apiDomain");
            int _cursorIndexOfState = getColumnIndexOrThrow(_cursor, "state");
            IamOAuthToken _result = null;

            // moveToFirst returns false on an empty cursor, which leaves _result null.
            if(_cursor.moveToFirst()) {
                _result = new IamOAuthToken();
                if (_cursor.isNull(_cursorIndexOfZuid)) {
                    _result.zuid = null;
                } else {
                    _result.zuid = _cursor.getString(_cursorIndexOfZuid);
                }

                if (_cursor.isNull(_cursorIndexOfToken)) {
                    _result.token = null;
                } else {
                    _result.token = _cursor.getString(_cursorIndexOfToken);
                }

                if (_cursor.isNull(_cursorIndexOfScopes)) {
                    _result.scopes = null;
                } else {
                    _result.scopes = _cursor.getString(_cursorIndexOfScopes);
                }

                _result.expiry = _cursor.getLong(_cursorIndexOfExpiry);
                if (_cursor.isNull(_cursorIndexOfType)) {
                    _result.type = null;
                } else {
                    _result.type = _cursor.getString(_cursorIndexOfType);
                }

                if (_cursor.isNull(_cursorIndexOfApiDomain)) {
                    _result.apiDomain = null;
                } else {
                    _result.apiDomain = _cursor.getString(_cursorIndexOfApiDomain);
                }
                if (_cursor.isNull(_cursorIndexOfState)) {
                    _result.state = null;
                } else {
                    _result.state = _cursor.getString(_cursorIndexOfState);
                }
            }
            // The result is held in a local so the cursor and query can be closed in finally
            // before it is returned.
            found = _result;
        } finally {
            _cursor.close();
            _statement.release();
        }

        return found;
    }

    @Override
    public void deleteByZuidAndType(String ZUID, String type) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteByZuidAndType.acquire();
        if (ZUID == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, ZUID);
        }

        if (type == null) {
            _stmt.bindNull(2);
        } else {
            _stmt.bindString(2, type);
        }

        this.__db.beginTransaction();

        try {
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteByZuidAndType.release(_stmt);
        }

    }

    @Override
    public void updateTokenWithState(String zuid, String scopes, String type, String token, long expiry, String apiDomain, String state) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.__preparedStmtOfUpdateTokenWithState.acquire();
        int _argIndex = 1;
        if (token == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, token);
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
        if (apiDomain == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, apiDomain);
        }

        _argIndex = 5;
        if (state == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, state);
        }

        _argIndex = 6;
        if (zuid == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, zuid);
        }

        _argIndex = 7;
        if (type == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, type);
        }

        this.__db.beginTransaction();

        try {
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfUpdateTokenWithState.release(_stmt);
        }

    }

    /**
     * Empty because every column maps to a String or long, which SQLite stores natively, so no
     * type converters are required.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
