/*
 * Maps ZennonixUserInfo entities to and from the ZennonixUserInfo table. The constructor builds
 * two entity adapters and two table-wide UPDATE statements once; insertUser, updateUser,
 * resetAllUsers and clearCurrentFlags use them inside a begin/success/end block. The four readers
 * each acquire a pooled RoomSQLiteQuery, bind any arguments before execution, and map only the
 * first cursor row into a new entity or null. upsertUser alone goes through withTransaction and
 * hands its work to a helper in UserDao.Defaults. Column names and positions are repeated in each
 * adapter and reader, so a schema change must touch all of them.
 */
package app.analytics.store;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Room DAO over the ZennonixUserInfo table. Every method returns through the given Continuation via
 * CoroutinesRoom or withTransaction. Writes run inside an explicit transaction that rolls back
 * when the work throws.
 */
public final class UserRepositoryImpl implements UserDao {
    /**
     * Every adapter, shared statement and query in this class runs against this database, and the
     * read callables use it both to open cursors and as the CoroutinesRoom target.
     */
    private final RoomDatabase __db;
    /**
     * Writes one full row per call; its INSERT fails rather than replaces on a constraint
     * conflict.
     */
    private final EntityInsertionAdapter __insertionAdapterOfZennonixUserInfo;
    /**
     * Rewrites every column of the row whose rowId matches the entity, keyed on the entity's own
     * rowId.
     */
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfZennonixUserInfo;
    /**
     * Backs resetAllUsers; it is acquired and released around each call so the statement object is
     * reused.
     */
    private final SharedSQLiteStatement resetStatement;
    /**
     * Backs clearCurrentFlags with the same acquire and release pattern as resetStatement.
     */
    private final SharedSQLiteStatement clearCurrentStatement;


    /**
     * Returns the shared immutable empty list from Collections, so a caller that tries to add to
     * it gets UnsupportedOperationException.
     */
    public static List emptyUserList() {
        return Collections.emptyList();
    }

    /**
     * Builds the two entity adapters and two shared statements once against the given database;
     * the read queries are instead built fresh on each call.
     */
    public UserRepositoryImpl(RoomDatabase __db) {
        this.__db = __db;
        // This anonymous adapter is bound to the same database, and its createQuery text is the
        // statement that every insertUser call executes.
        this.__insertionAdapterOfZennonixUserInfo = new EntityInsertionAdapter(__db) {
            @Override
            public String createQuery() {
                // Placeholders 1 to 10 follow the column list, and the fourth is wrapped in
                // nullif, so a rowId of 0 is stored as NULL, while rowId 7 is inserted as the
                // literal 7.
                return "INSERT OR ABORT INTO `ZennonixUserInfo` (`userId`,`appVersionId`,`isCurrent`,`rowId`,`zennonixUserId`,`orgId`,`zennonixOrgId`,`fromOldSDK`,`isCustomerTracked`,`userProperties`) VALUES (?,?,?,nullif(?, 0),?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object model) {
                // Bridge from the untyped adapter API. Anything other than an ZennonixUserInfo
                // fails with ClassCastException.
                bind(statement, (ZennonixUserInfo) model);
            }

            // Fills all ten placeholders in column order: string fields bind NULL when absent, and
            // the three booleans always bind 1 or 0, e.g. fromOldSDK false gives 0 at position 8.
            public void bind(SupportSQLiteStatement statement, ZennonixUserInfo value) {
                // ===== userId =====
                if (value.getUserId() == null) {
                    // An absent string is bound as SQL NULL, not as an empty string; the same
                    // null-or-string choice repeats for every nullable column below.
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getUserId());
                }

                // ===== appVersionId =====
                if (value.getAppVersionId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getAppVersionId());
                }

                // ===== isCurrent (boolean → 0/1) =====
                statement.bindLong(3, value.isCurrent() ? 1L : 0L);

                // ===== rowId =====
                statement.bindLong(4, value.getRowId());

                // ===== zennonixUserId =====
                if (value.getZennonixUserId() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getZennonixUserId());
                }

                // ===== orgId =====
                if (value.getOrgId() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.getOrgId());
                }

                // ===== zennonixOrgId =====
                if (value.getZennonixOrgId() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.getZennonixOrgId());
                }

                // ===== fromOldSDK (boolean → 0/1) =====
                statement.bindLong(8, value.isFromOldSDK() ? 1L : 0L);

                // ===== isCustomerTracked (boolean → 0/1) =====
                statement.bindLong(9, value.isCustomerTracked() ? 1L : 0L);

                // ===== userProperties (nullable) =====
                if (value.getUserProperties() == null) {
                    // Position 10 is the last in the INSERT's value list, so adding a column means
                    // extending both that list and these bind positions.
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, value.getUserProperties());
                }
            }
        };
        // updateUser uses this adapter; its handle call runs the UPDATE below for one entity and
        // reports how many rows changed.
        this.__updateAdapterOfZennonixUserInfo = new EntityDeletionOrUpdateAdapter(__db) {
            @Override
            public String createQuery() {
                // Every column is rewritten, so a field left null on the entity clears the stored
                // value, e.g. a null userProperties writes NULL over the saved properties.
                return "UPDATE OR ABORT `ZennonixUserInfo` SET `userId` = ?,`appVersionId` = ?,`isCurrent` = ?,`rowId` = ?,`zennonixUserId` = ?,`orgId` = ?,`zennonixOrgId` = ?,`fromOldSDK` = ?,`isCustomerTracked` = ?,`userProperties` = ? WHERE `rowId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object model) {
                bind(statement, (ZennonixUserInfo) model);
            }

            // Binds the same ten values as the insert, in the same positions, except that rowId at
            // 4 is bound raw with no nullif; rowId is then bound again at 11 for the WHERE clause.
            public void bind(SupportSQLiteStatement statement, ZennonixUserInfo value) {
                // ===== userId =====
                if (value.getUserId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getUserId());
                }

                // ===== appVersionId =====
                if (value.getAppVersionId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getAppVersionId());
                }

                // ===== isCurrent (boolean → 0/1) =====
                statement.bindLong(3, value.isCurrent() ? 1L : 0L);

                // ===== rowId =====
                statement.bindLong(4, value.getRowId());

                // ===== zennonixUserId (nullable) =====
                if (value.getZennonixUserId() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getZennonixUserId());
                }

                // ===== orgId =====
                if (value.getOrgId() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.getOrgId());
                }

                // ===== zennonixOrgId (nullable) =====
                if (value.getZennonixOrgId() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.getZennonixOrgId());
                }

                // ===== fromOldSDK (boolean → 0/1) =====
                statement.bindLong(8, value.isFromOldSDK() ? 1L : 0L);

                // ===== isCustomerTracked (boolean → 0/1) =====
                statement.bindLong(9, value.isCustomerTracked() ? 1L : 0L);

                // ===== userProperties (nullable) =====
                if (value.getUserProperties() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, value.getUserProperties());
                }

                // ===== WHERE clause =====
                statement.bindLong(11, value.getRowId());
            }
        };
        // Used by clearCurrentFlags; the statement has no WHERE, so it touches every row.
        this.clearCurrentStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE ZennonixUserInfo SET isCurrent = 0";
            }
        };
        // Used by resetAllUsers; like the clear statement it has no WHERE and applies to the whole
        // table.
        this.resetStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Writes empty strings, not NULL, and leaves userId, orgId and the boolean flags
                // untouched. Afterwards getUserByZennonixUserId with an empty string matches every
                // reset row.
                return "UPDATE ZennonixUserInfo SET zennonixUserId = '', zennonixOrgId = '', appVersionId = ''";
            }
        };
    }

    /**
     * Blanks the external identifiers and appVersionId of every stored user in one statement; the
     * continuation receives Unit once the update commits.
     */
    @Override
    public Object resetAllUsers(Continuation $completion) {
        // The true flag runs the callable on Room's transaction dispatcher; the callable still
        // manages its own begin and end pair below.
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                // The statement is acquired before the transaction starts and returned in the
                // finally block once the update has been attempted, even when the update throws.
                final SupportSQLiteStatement sql = resetStatement.acquire();
                __db.beginTransaction();
                try {
                    sql.executeUpdateDelete();
                    // This must follow the update and come before endTransaction, because
                    // endTransaction commits only when this mark has been set.
                    __db.setTransactionSuccessful();
                    // The continuation receives Unit.INSTANCE, which is returned only after the
                    // success mark, so an update that throws never reaches it.
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                    resetStatement.release(sql);
                }
            }
        }, $completion);

    }

    /**
     * Inserts one user and delivers the new row's id as a Long through the continuation; this
     * method does not write that id back into the entity.
     */
    @Override
    public Object insertUser(final ZennonixUserInfo user,
                             final Continuation $completion) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Long>() {
            @Override
            public Long call() {
                // The true passed to execute only picks the dispatcher; this begin and end pair is
                // what makes the insert transactional.
                __db.beginTransaction();
                try {
                    // insertAndReturnId yields the SQLite rowid of the inserted row; a constraint
                    // conflict under OR ABORT throws here, before the success mark, so nothing is
                    // committed.
                    long result = __insertionAdapterOfZennonixUserInfo.insertAndReturnId(user);
                    __db.setTransactionSuccessful();
                    // The id is returned from inside the try block, and finally still runs
                    // endTransaction before the value leaves the callable.
                    return result;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    /**
     * Unlike the other writes, this runs through withTransaction, so the whole helper call shares
     * one suspendable transaction instead of a blocking begin and end pair.
     */
    @Override
    public Object upsertUser(final ZennonixUserInfo user,
                             final Continuation $completion) {
        // The lambda's continuation is the one withTransaction supplies, and that continuation,
        // not $completion, is what reaches upsertUserInternal.
        return RoomDatabaseKt.withTransaction(this.__db, continuation ->
                        upsertUserInternal(user, continuation),
                $completion);
    }

    /**
     * Overwrites the stored row that has the entity's rowId and completes with Unit whether or not
     * such a row existed.
     */
    @Override
    public Object updateUser(final ZennonixUserInfo user,
                             final Continuation $completion) {
        // As in insertUser, the true flag only selects the transaction dispatcher; the begin and
        // end pair below provides the transaction.
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                __db.beginTransaction();
                try {
                    // handle returns the count of changed rows, but that count is dropped here, so
                    // a caller cannot tell 0 updated rows from 1.
                    __updateAdapterOfZennonixUserInfo.handle(user);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    /**
     * Marks every row as not current; until some row is written with isCurrent true again,
     * getCurrentUser finds nothing and yields null.
     */
    @Override
    public Object clearCurrentFlags(Continuation $completion) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                // Same borrowing pattern as resetAllUsers: the statement is acquired before the
                // transaction and released in finally after it ends.
                final SupportSQLiteStatement sql = clearCurrentStatement.acquire();
                __db.beginTransaction();
                try {
                    sql.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                    clearCurrentStatement.release(sql);
                }
            }
        }, $completion);
    }

    /**
     * Finds the row flagged as current and maps it to a ZennonixUserInfo, or yields null when no
     * row has isCurrent = 1.
     */
    @Override
    public Object getCurrentUser(Continuation $completion) {
        // There is no ORDER BY, so if several rows have isCurrent = 1 the one returned is
        // whichever SQLite reads first; LIMIT 1 keeps the cursor to one row.
        final String _sql = "SELECT * FROM ZennonixUserInfo WHERE isCurrent = 1 LIMIT 1";
        // A pooled query with zero bind arguments; it goes back to the pool in the finally block
        // after the cursor closes.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Handed to CoroutinesRoom.execute so that cancelling the caller's coroutine can cancel
        // the running query.
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        // false makes this a plain read: it is not run on the transaction dispatcher and not
        // wrapped in a transaction.
        return CoroutinesRoom.execute(this.__db, false, _cancellationSignal, new Callable<ZennonixUserInfo>() {
            @Override
            public ZennonixUserInfo call() {
                // The query runs on the thread execute dispatches to; the cursor is closed in
                // finally whether mapping succeeds or throws.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Columns are looked up by name because SELECT * returns them in table order;
                    // if any of the ten is missing, getColumnIndexOrThrow throws
                    // IllegalArgumentException before any row is read.
                    final int _columnIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
                    final int _columnIndexOfAppVersionId = CursorUtil.getColumnIndexOrThrow(_cursor, "appVersionId");
                    final int _columnIndexOfIsCurrent = CursorUtil.getColumnIndexOrThrow(_cursor, "isCurrent");
                    final int _columnIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "rowId");
                    final int _columnIndexOfZennonixUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "zennonixUserId");
                    final int _columnIndexOfOrgId = CursorUtil.getColumnIndexOrThrow(_cursor, "orgId");
                    final int _columnIndexOfZennonixOrgId = CursorUtil.getColumnIndexOrThrow(_cursor, "zennonixOrgId");
                    final int _columnIndexOfFromOldSDK = CursorUtil.getColumnIndexOrThrow(_cursor, "fromOldSDK");
                    final int _columnIndexOfIsCustomerTracked = CursorUtil.getColumnIndexOrThrow(_cursor, "isCustomerTracked");
                    final int _columnIndexOfUserProperties = CursorUtil.getColumnIndexOrThrow(_cursor, "userProperties");
                    final ZennonixUserInfo _result;

                    // Only the first row is ever mapped; an empty cursor makes moveToFirst return
                    // false and the result null.
                    if (_cursor.moveToFirst()) {
                        String _tmpUserId = null;

                        if (!(_cursor.isNull(_columnIndexOfUserId))) {
                            _tmpUserId = _cursor.getString(_columnIndexOfUserId);
                        }

                        String _tmpAppVersionId = null;

                        if (!(_cursor.isNull(_columnIndexOfAppVersionId))) {
                            _tmpAppVersionId = _cursor.getString(_columnIndexOfAppVersionId);
                        }

                        // Any non-zero value counts as true, e.g. a stored 2 maps to true; only 0
                        // maps to false.
                        final boolean _tmpIsCurrent = _cursor.getInt(_columnIndexOfIsCurrent) != 0;
                        // The constructor takes just userId, appVersionId and isCurrent, and the
                        // other seven columns arrive through setters, so a new column needs an
                        // index lookup and a setter call in each of the four readers.
                        _result = new ZennonixUserInfo(_tmpUserId, _tmpAppVersionId, _tmpIsCurrent);
                        _result.setRowId(_cursor.getInt(_columnIndexOfRowId));

                        String _tmpZennonixUserId = null;

                        // NULL stays null, while an empty string is kept as an empty string, so
                        // rows blanked by resetAllUsers read back with an empty string here, not
                        // null.
                        if (!(_cursor.isNull(_columnIndexOfZennonixUserId))) {
                            _tmpZennonixUserId = _cursor.getString(_columnIndexOfZennonixUserId);
                        }
                        _result.setZennonixUserId(_tmpZennonixUserId);

                        String _tmpOrgId = null;

                        if (!(_cursor.isNull(_columnIndexOfOrgId))) {
                            _tmpOrgId = _cursor.getString(_columnIndexOfOrgId);
                        }
                        _result.setOrgId(_tmpOrgId);

                        String _tmpZennonixOrgId = null;

                        if (!(_cursor.isNull(_columnIndexOfZennonixOrgId))) {
                            _tmpZennonixOrgId = _cursor.getString(_columnIndexOfZennonixOrgId);
                        }
                        _result.setZennonixOrgId(_tmpZennonixOrgId);

                        final boolean _tmpFromOldSDK = _cursor.getInt(_columnIndexOfFromOldSDK) != 0;
                        _result.setFromOldSDK(_tmpFromOldSDK);

                        final boolean _tmpIsCustomerTracked = _cursor.getInt(_columnIndexOfIsCustomerTracked) != 0;
                        _result.setCustomerTracked(_tmpIsCustomerTracked);

                        String _tmpUserProperties = null;

                        if (!(_cursor.isNull(_columnIndexOfUserProperties))) {
                            _tmpUserProperties = _cursor.getString(_columnIndexOfUserProperties);
                        }
                        _result.setUserProperties(_tmpUserProperties);
                    } else {
                        _result = null;
                    }

                    return _result;
                } finally {
                    // Closes the cursor first and then returns the pooled query; the query object
                    // must not be touched after it is released.
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);

    }

    /**
     * Looks up one user by its rowId; an id with no stored row yields null through the
     * continuation.
     */
    @Override
    public Object getUserByRowId(final int rowId, Continuation $completion) {
        final String _sql = "SELECT * FROM ZennonixUserInfo WHERE rowId = ?";
        // One placeholder, bound right away outside the callable; the query is released inside the
        // callable's finally block.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // The int rowId is widened to a long for the binding.
        _statement.bindLong(_argIndex, rowId);

        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        // Same read path as getCurrentUser: it is not transactional, it can be cancelled, and only
        // the first row is read.
        return CoroutinesRoom.execute(this.__db, false, _cancellationSignal, new Callable<ZennonixUserInfo>() {
            @Override
            public ZennonixUserInfo call() {
                // From here on the mapping is identical to getCurrentUser; only the WHERE clause
                // and its bound rowId differ.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _columnIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
                    final int _columnIndexOfAppVersionId = CursorUtil.getColumnIndexOrThrow(_cursor, "appVersionId");
                    final int _columnIndexOfIsCurrent = CursorUtil.getColumnIndexOrThrow(_cursor, "isCurrent");
                    final int _columnIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "rowId");
                    final int _columnIndexOfZennonixUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "zennonixUserId");
                    final int _columnIndexOfOrgId = CursorUtil.getColumnIndexOrThrow(_cursor, "orgId");
                    final int _columnIndexOfZennonixOrgId = CursorUtil.getColumnIndexOrThrow(_cursor, "zennonixOrgId");
                    final int _columnIndexOfFromOldSDK = CursorUtil.getColumnIndexOrThrow(_cursor, "fromOldSDK");
                    final int _columnIndexOfIsCustomerTracked = CursorUtil.getColumnIndexOrThrow(_cursor, "isCustomerTracked");
                    final int _columnIndexOfUserProperties = CursorUtil.getColumnIndexOrThrow(_cursor, "userProperties");
                    final ZennonixUserInfo _result;
                    if (_cursor.moveToFirst()) {
                        final String _tmpUserId;
                        if (_cursor.isNull(_columnIndexOfUserId)) {
                            _tmpUserId = null;
                        } else {
                            _tmpUserId = _cursor.getString(_columnIndexOfUserId);
                        }
                        final String _tmpAppVersionId;
                        if (_cursor.isNull(_columnIndexOfAppVersionId)) {
                            _tmpAppVersionId = null;
                        } else {
                            _tmpAppVersionId = _cursor.getString(_columnIndexOfAppVersionId);
                        }
                        final boolean _tmpIsCurrent;
                        final int _tmp;
                        _tmp = _cursor.getInt(_columnIndexOfIsCurrent);
                        _tmpIsCurrent = _tmp != 0;
                        _result = new ZennonixUserInfo(_tmpUserId, _tmpAppVersionId, _tmpIsCurrent);
                        final int _tmpRowId;
                        _tmpRowId = _cursor.getInt(_columnIndexOfRowId);
                        ((ZennonixUserInfo) _result).setRowId(_tmpRowId);
                        final String _tmpZennonixUserId;
                        if (_cursor.isNull(_columnIndexOfZennonixUserId)) {
                            _tmpZennonixUserId = null;
                        } else {
                            _tmpZennonixUserId = _cursor.getString(_columnIndexOfZennonixUserId);
                        }
                        ((ZennonixUserInfo) _result).setZennonixUserId(_tmpZennonixUserId);
                        final String _tmpOrgId;
                        if (_cursor.isNull(_columnIndexOfOrgId)) {
                            _tmpOrgId = null;
                        } else {
                            _tmpOrgId = _cursor.getString(_columnIndexOfOrgId);
                        }
                        ((ZennonixUserInfo) _result).setOrgId(_tmpOrgId);
                        final String _tmpZennonixOrgId;
                        if (_cursor.isNull(_columnIndexOfZennonixOrgId)) {
                            _tmpZennonixOrgId = null;
                        } else {
                            _tmpZennonixOrgId = _cursor.getString(_columnIndexOfZennonixOrgId);
                        }
                        ((ZennonixUserInfo) _result).setZennonixOrgId(_tmpZennonixOrgId);
                        final boolean _tmpFromOldSDK;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_columnIndexOfFromOldSDK);
                        _tmpFromOldSDK = _tmp_1 != 0;
                        ((ZennonixUserInfo) _result).setFromOldSDK(_tmpFromOldSDK);
                        final boolean _tmpIsCustomerTracked;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_columnIndexOfIsCustomerTracked);
                        _tmpIsCustomerTracked = _tmp_2 != 0;
                        ((ZennonixUserInfo) _result).setCustomerTracked(_tmpIsCustomerTracked);
                        final String _tmpUserProperties;
                        if (_cursor.isNull(_columnIndexOfUserProperties)) {
                            _tmpUserProperties = null;
                        } else {
                            _tmpUserProperties = _cursor.getString(_columnIndexOfUserProperties);
                        }
                        ((ZennonixUserInfo) _result).setUserProperties(_tmpUserProperties);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    /**
     * Looks up a user by zennonixUserId; when several rows share the value, only the first row the
     * cursor returns is mapped.
     */
    @Override
    public Object getUserByZennonixUserId(final String zennonixUserId,
                                         final Continuation $completion) {
        final String _sql = "SELECT * FROM ZennonixUserInfo WHERE zennonixUserId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null id binds SQL NULL, and zennonixUserId = NULL is never true in SQLite, so a null
        // argument always yields a null result, even for rows whose column is NULL.
        if (zennonixUserId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, zennonixUserId);
        }

        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.__db, false, _cancellationSignal, new Callable<ZennonixUserInfo>() {
            @Override
            public ZennonixUserInfo call() {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _columnIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
                    final int _columnIndexOfAppVersionId = CursorUtil.getColumnIndexOrThrow(_cursor, "appVersionId");
                    final int _columnIndexOfIsCurrent = CursorUtil.getColumnIndexOrThrow(_cursor, "isCurrent");
                    final int _columnIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "rowId");
                    final int _columnIndexOfZennonixUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "zennonixUserId");
                    final int _columnIndexOfOrgId = CursorUtil.getColumnIndexOrThrow(_cursor, "orgId");
                    final int _columnIndexOfZennonixOrgId = CursorUtil.getColumnIndexOrThrow(_cursor, "zennonixOrgId");
                    final int _columnIndexOfFromOldSDK = CursorUtil.getColumnIndexOrThrow(_cursor, "fromOldSDK");
                    final int _columnIndexOfIsCustomerTracked = CursorUtil.getColumnIndexOrThrow(_cursor, "isCustomerTracked");
                    final int _columnIndexOfUserProperties = CursorUtil.getColumnIndexOrThrow(_cursor, "userProperties");
                    final ZennonixUserInfo _result;
                    // After resetAllUsers many rows can match an empty string, and only the first
                    // of them becomes the result.
                    if (_cursor.moveToFirst()) {
                        final String _tmpUserId;
                        if (_cursor.isNull(_columnIndexOfUserId)) {
                            _tmpUserId = null;
                        } else {
                            _tmpUserId = _cursor.getString(_columnIndexOfUserId);
                        }
                        final String _tmpAppVersionId;
                        if (_cursor.isNull(_columnIndexOfAppVersionId)) {
                            _tmpAppVersionId = null;
                        } else {
                            _tmpAppVersionId = _cursor.getString(_columnIndexOfAppVersionId);
                        }
                        final boolean _tmpIsCurrent;
                        final int _tmp;
                        _tmp = _cursor.getInt(_columnIndexOfIsCurrent);
                        _tmpIsCurrent = _tmp != 0;
                        _result = new ZennonixUserInfo(_tmpUserId, _tmpAppVersionId, _tmpIsCurrent);
                        final int _tmpRowId;
                        _tmpRowId = _cursor.getInt(_columnIndexOfRowId);
                        ((ZennonixUserInfo) _result).setRowId(_tmpRowId);
                        final String _tmpZennonixUserId;
                        if (_cursor.isNull(_columnIndexOfZennonixUserId)) {
                            _tmpZennonixUserId = null;
                        } else {
                            _tmpZennonixUserId = _cursor.getString(_columnIndexOfZennonixUserId);
                        }
                        ((ZennonixUserInfo) _result).setZennonixUserId(_tmpZennonixUserId);
                        final String _tmpOrgId;
                        if (_cursor.isNull(_columnIndexOfOrgId)) {
                            _tmpOrgId = null;
                        } else {
                            _tmpOrgId = _cursor.getString(_columnIndexOfOrgId);
                        }
                        ((ZennonixUserInfo) _result).setOrgId(_tmpOrgId);
                        final String _tmpZennonixOrgId;
                        if (_cursor.isNull(_columnIndexOfZennonixOrgId)) {
                            _tmpZennonixOrgId = null;
                        } else {
                            _tmpZennonixOrgId = _cursor.getString(_columnIndexOfZennonixOrgId);
                        }
                        ((ZennonixUserInfo) _result).setZennonixOrgId(_tmpZennonixOrgId);
                        final boolean _tmpFromOldSDK;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_columnIndexOfFromOldSDK);
                        _tmpFromOldSDK = _tmp_1 != 0;
                        ((ZennonixUserInfo) _result).setFromOldSDK(_tmpFromOldSDK);
                        final boolean _tmpIsCustomerTracked;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_columnIndexOfIsCustomerTracked);
                        _tmpIsCustomerTracked = _tmp_2 != 0;
                        ((ZennonixUserInfo) _result).setCustomerTracked(_tmpIsCustomerTracked);
                        final String _tmpUserProperties;
                        if (_cursor.isNull(_columnIndexOfUserProperties)) {
                            _tmpUserProperties = null;
                        } else {
                            _tmpUserProperties = _cursor.getString(_columnIndexOfUserProperties);
                        }
                        ((ZennonixUserInfo) _result).setUserProperties(_tmpUserProperties);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    /**
     * Looks up a user by the pair userId and orgId; both must match, and the first matching row is
     * mapped.
     */
    @Override
    public Object getUserByUserIdAndOrgId(String userId,
                                          String orgId,
                                          Continuation continuation) {
        // Both conditions use =, so a null userId or orgId binds NULL and matches no row, e.g.
        // ("u1", null) yields null even when a row has orgId NULL.
        final String sql = "SELECT * FROM ZennonixUserInfo WHERE userId = ? and orgId = ?";
        // Two placeholders: 1 is for userId and 2 is for orgId, and the counter below advances
        // between them.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 2);

        int index = 1;

        // bind userId
        if (userId == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, userId);
        }
        // Moves the bind position from 1 to 2; without this step orgId would overwrite userId at
        // position 1 and placeholder 2 would be left unset.
        index++;

        // bind orgId
        if (orgId == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, orgId);
        }

        final CancellationSignal cancellationSignal = DBUtil.createCancellationSignal();

        return CoroutinesRoom.execute(
                __db,
                false,
                cancellationSignal,
                new Callable<ZennonixUserInfo>() {
                    @Override
                    public ZennonixUserInfo call() {
                        final Cursor cursor = DBUtil.query(__db, statement, false, null);
                        try {
                            final int userIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "userId");
                            final int versionIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "appVersionId");
                            final int isCurrentIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isCurrent");
                            final int rowIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "rowId");
                            final int zennonixUserIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "zennonixUserId");
                            final int orgIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "orgId");
                            final int zennonixOrgIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "zennonixOrgId");
                            final int fromOldSDKIndex = CursorUtil.getColumnIndexOrThrow(cursor, "fromOldSDK");
                            final int isCustomerTrackedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isCustomerTracked");
                            final int userPropertiesIndex = CursorUtil.getColumnIndexOrThrow(cursor, "userProperties");

                            final ZennonixUserInfo result;
                            // Uses the same field mapping as the other three readers, written with
                            // ternaries: NULL columns become null and non-zero flags become true.
                            if (cursor.moveToFirst()) {
                                final String tmpUserId = cursor.isNull(userIdIndex) ? null : cursor.getString(userIdIndex);
                                final String tmpVersionId = cursor.isNull(versionIdIndex) ? null : cursor.getString(versionIdIndex);
                                final boolean tmpIsCurrent = cursor.getInt(isCurrentIndex) != 0;

                                // The entity is built from the same three constructor arguments as
                                // in the other readers before the seven setters run.
                                result = new ZennonixUserInfo(tmpUserId, tmpVersionId, tmpIsCurrent);
                                result.setRowId(cursor.getInt(rowIdIndex));
                                result.setZennonixUserId(cursor.isNull(zennonixUserIdIndex) ? null : cursor.getString(zennonixUserIdIndex));
                                result.setOrgId(cursor.isNull(orgIdIndex) ? null : cursor.getString(orgIdIndex));
                                result.setZennonixOrgId(cursor.isNull(zennonixOrgIdIndex) ? null : cursor.getString(zennonixOrgIdIndex));
                                result.setFromOldSDK(cursor.getInt(fromOldSDKIndex) != 0);
                                result.setCustomerTracked(cursor.getInt(isCustomerTrackedIndex) != 0);
                                result.setUserProperties(cursor.isNull(userPropertiesIndex) ? null : cursor.getString(userPropertiesIndex));
                            } else {
                                result = null;
                            }

                            // The result is null when no row matched, and the caller receives it
                            // through the continuation.
                            return result;
                        } finally {
                            cursor.close();
                            statement.release();
                        }
                    }
                },
                continuation
        );
    }


    /**
     * Forwards to UserDao.Defaults.upsertUserInternal, passing this DAO and the continuation it
     * was given; upsertUser calls it from inside withTransaction.
     */
    private Object upsertUserInternal(ZennonixUserInfo user, Continuation continuation) {
        return UserDao.Defaults.upsertUserInternal(this, user, continuation);
    }
}
