/*
 * Room-backed implementation of the engagement stats DAO over one EngagementStats table. The
 * constructor fixes an insertion adapter, an update adapter and seven shared SQL statements. Each
 * write method runs one of them inside its own transaction through CoroutinesRoom.execute and then
 * hands the shared statement back. Each read method acquires a pooled RoomSQLiteQuery, runs it
 * with a cancellation signal, and maps at most one cursor row into an EngagementStats, or null.
 * Every method returns what CoroutinesRoom.execute returns, so it must be called from a coroutine.
 */
package app.engage;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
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
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Everything needed for SQL is built once per instance, and every method reuses those objects.
 * Because a SharedSQLiteStatement is reused across calls, each write method releases it in a
 * finally block so that the next caller can acquire it again.
 */
public final class RoomEngagementStatsDao implements EngagementStatsDao {
    /**
     * This database backs every adapter and statement below and supplies the beginTransaction,
     * setTransactionSuccessful and endTransaction calls used by the writes.
     */
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<EngagementStats> __insertAdapterOfEngagementStats;
    private final EntityDeletionOrUpdateAdapter<EngagementStats> __updateAdapterOfEngagementStats;
    /**
     * These shared statements are parameterised updates and deletes. Each is acquired, bound,
     * executed and released per call rather than rebuilt.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteByRowId;
    private final SharedSQLiteStatement __preparedStmtOfDeleteExhausted;
    private final SharedSQLiteStatement __preparedStmtOfDeleteFailedSync;
    private final SharedSQLiteStatement __preparedStmtOfDeleteOlderThan;
    private final SharedSQLiteStatement __preparedStmtOfDecrementRetry;
    private final SharedSQLiteStatement __preparedStmtOfIncrementSyncFailed;
    private final SharedSQLiteStatement __preparedStmtOfUpdateLastAttempt;

    /**
     * Only query text and binding logic are supplied here; no SQL is run until a DAO method is
     * called.
     */
    public RoomEngagementStatsDao(RoomDatabase database) {

        this.__db = database;
        this.__insertAdapterOfEngagementStats = new EntityInsertionAdapter<>(database) {
            @Override
            public final String createQuery() {
                // The nullif(?, 0) on the rowId slot turns a rowId of 0 into NULL, so SQLite
                // assigns the id itself. For example, rowId 0 gets the next generated id, while
                // rowId 7 is stored as 7. OR ABORT makes a constraint conflict fail the statement
                // with an error that propagates out of insert.
                return "INSERT OR ABORT INTO `EngagementStats` (`deviceRowId`,`userRowId`,`rowId`,`sessionStartTime`,`statsJson`,`syncFailedCounter`,`retryCount`,`firstAttemptTimestamp`,`lastAttemptTimestamp`) VALUES (?,?,nullif(?, 0),?,?,?,?,?,?)";
            }

            @Override
            public final void bind(SupportSQLiteStatement statement, EngagementStats value) {
                statement.bindLong(1, value.getDeviceRowId());
                statement.bindLong(2, value.getUserRowId());
                statement.bindLong(3, value.getRowId());
                statement.bindLong(4, value.getSessionStartTime());
                // A null statsJson is bound as SQL NULL instead of being passed to bindString.
                if (value.getStatsJson() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getStatsJson());
                }
                statement.bindLong(6, value.getSyncFailedCounter());
                statement.bindLong(7, value.getRetryCount());
                statement.bindLong(8, value.getFirstAttemptTimestamp());
                statement.bindLong(9, value.getLastAttemptTimestamp());
            }
        };
        this.__updateAdapterOfEngagementStats = new EntityDeletionOrUpdateAdapter<>(database) {
            @Override
            public final String createQuery() {
                // The row is matched on rowId, and rowId is also rewritten. Because slots 3 and 10
                // receive the same value, the key stays unchanged. If no row has that id, nothing
                // changes and no error is raised.
                return "UPDATE OR ABORT `EngagementStats` SET `deviceRowId` = ?,`userRowId` = ?,`rowId` = ?,`sessionStartTime` = ?,`statsJson` = ?,`syncFailedCounter` = ?,`retryCount` = ?,`firstAttemptTimestamp` = ?,`lastAttemptTimestamp` = ? WHERE `rowId` = ?";
            }

            @Override
            public final void bind(SupportSQLiteStatement statement, EngagementStats value) {
                statement.bindLong(1, value.getDeviceRowId());
                statement.bindLong(2, value.getUserRowId());
                statement.bindLong(3, value.getRowId());
                statement.bindLong(4, value.getSessionStartTime());
                if (value.getStatsJson() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getStatsJson());
                }
                statement.bindLong(6, value.getSyncFailedCounter());
                statement.bindLong(7, value.getRetryCount());
                statement.bindLong(8, value.getFirstAttemptTimestamp());
                statement.bindLong(9, value.getLastAttemptTimestamp());
                // The tenth slot feeds the WHERE clause.
                statement.bindLong(10, value.getRowId());
            }
        };
        this.__preparedStmtOfIncrementSyncFailed = new SharedSQLiteStatement(database) {
            @Override
            public final String createQuery() {
                // The counter is incremented in SQL, so no read-modify-write is needed. An unknown
                // rowId updates nothing.
                return "UPDATE EngagementStats SET syncFailedCounter = syncFailedCounter + 1 WHERE rowId = ?";
            }
        };
        this.__preparedStmtOfDeleteByRowId = new SharedSQLiteStatement(database) {
            @Override
            public final String createQuery() {
                return "DELETE FROM EngagementStats WHERE rowId = ?";
            }
        };
        this.__preparedStmtOfDeleteFailedSync = new SharedSQLiteStatement(database) {
            @Override
            public final String createQuery() {
                // The threshold is inclusive. With 3, rows whose counter is 3, 4 or higher are
                // deleted, and a row at 2 stays.
                return "DELETE FROM EngagementStats WHERE syncFailedCounter >= ?";
            }
        };
        this.__preparedStmtOfDeleteOlderThan = new SharedSQLiteStatement(database) {
            @Override
            public final String createQuery() {
                // Rows with sessionStartTime 0 are never removed by age. With threshold 1000, a
                // row at 500 is deleted, while rows at 0 and at 1000 are kept.
                return "DELETE FROM EngagementStats WHERE sessionStartTime < ? AND sessionStartTime != 0";
            }
        };
        this.__preparedStmtOfDeleteExhausted = new SharedSQLiteStatement(database) {
            @Override
            public final String createQuery() {
                // The limit of 5 is fixed in the SQL, so this statement takes no parameters.
                return "DELETE FROM EngagementStats WHERE retryCount >= 5";
            }
        };
        this.__preparedStmtOfDecrementRetry = new SharedSQLiteStatement(database) {
            @Override
            public final String createQuery() {
                // The CASE clamps retryCount at zero: 3 becomes 2, 0 stays 0, and a negative value
                // becomes 0. Slot 1 is the new lastAttemptTimestamp and slot 2 is the rowId.
                return "UPDATE EngagementStats SET retryCount = CASE WHEN retryCount > 0 THEN retryCount - 1 ELSE 0 END, lastAttemptTimestamp = ? WHERE rowId = ?";
            }
        };
        this.__preparedStmtOfUpdateLastAttempt = new SharedSQLiteStatement(database) {
            @Override
            public final String createQuery() {
                // Slot 1 is the timestamp and slot 2 is the rowId, which is the reverse of the
                // method's argument order.
                return "UPDATE EngagementStats SET lastAttemptTimestamp = ? WHERE rowId = ?";
            }
        };
    }

    /**
     * Passing true runs the callable on Room's transaction path. The explicit transaction inside
     * means that if insert throws, setTransactionSuccessful is skipped and endTransaction rolls
     * the insert back.
     */
    @Override // app.engage.EngagementStatsDao
    public final Object insert(final EngagementStats engagementStats, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override // java.util.concurrent.Callable
            public final Unit call() {
                RoomEngagementStatsDao.this.__db.beginTransaction();
                try {
                    RoomEngagementStatsDao.this.__insertAdapterOfEngagementStats.insert(engagementStats);
                    RoomEngagementStatsDao.this.__db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    RoomEngagementStatsDao.this.__db.endTransaction();
                }
            }
        }, continuation);
    }

    /**
     * The update adapter's handle reports how many rows matched, but that count is discarded, so
     * updating a missing row completes silently with Unit.
     */
    @Override // app.engage.EngagementStatsDao
    public final Object update(final EngagementStats engagementStats, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override // java.util.concurrent.Callable
            public final Unit call() {
                RoomEngagementStatsDao.this.__db.beginTransaction();
                try {
                    RoomEngagementStatsDao.this.__updateAdapterOfEngagementStats.handle(engagementStats);
                    RoomEngagementStatsDao.this.__db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    RoomEngagementStatsDao.this.__db.endTransaction();
                }
            }
        }, continuation);
    }

    /**
     * Here i is the rowId. The statement is acquired and bound before the transaction starts, and
     * it is released only after endTransaction, so it goes back even when execution throws.
     */
    @Override // app.engage.EngagementStatsDao
    public final Object incrementSyncFailed(final int i, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override // java.util.concurrent.Callable
            public final Unit call() {
                // acquire hands out the shared compiled statement. Skipping the matching release
                // in the finally block would keep it from being reused.
                SupportSQLiteStatement statement = RoomEngagementStatsDao.this.__preparedStmtOfIncrementSyncFailed.acquire();
                statement.bindLong(1, i);
                RoomEngagementStatsDao.this.__db.beginTransaction();
                try {
                    statement.executeUpdateDelete();
                    RoomEngagementStatsDao.this.__db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    RoomEngagementStatsDao.this.__db.endTransaction();
                    RoomEngagementStatsDao.this.__preparedStmtOfIncrementSyncFailed.release(statement);
                }
            }
        }, continuation);
    }

    /**
     * Deletes at most the one row whose rowId equals i. An absent id removes nothing.
     */
    @Override // app.engage.EngagementStatsDao
    public final Object deleteByRowId(final int i, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override // java.util.concurrent.Callable
            public final Unit call() {
                SupportSQLiteStatement statement = RoomEngagementStatsDao.this.__preparedStmtOfDeleteByRowId.acquire();
                statement.bindLong(1, i);
                RoomEngagementStatsDao.this.__db.beginTransaction();
                try {
                    statement.executeUpdateDelete();
                    RoomEngagementStatsDao.this.__db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    RoomEngagementStatsDao.this.__db.endTransaction();
                    RoomEngagementStatsDao.this.__preparedStmtOfDeleteByRowId.release(statement);
                }
            }
        }, continuation);
    }

    /**
     * Here i is the minimum syncFailedCounter that triggers deletion, bound into the inclusive
     * comparison.
     */
    @Override // app.engage.EngagementStatsDao
    public final Object deleteFailedSync(final int i, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override // java.util.concurrent.Callable
            public final Unit call() {
                SupportSQLiteStatement statement = RoomEngagementStatsDao.this.__preparedStmtOfDeleteFailedSync.acquire();
                statement.bindLong(1, i);
                RoomEngagementStatsDao.this.__db.beginTransaction();
                try {
                    statement.executeUpdateDelete();
                    RoomEngagementStatsDao.this.__db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    RoomEngagementStatsDao.this.__db.endTransaction();
                    RoomEngagementStatsDao.this.__preparedStmtOfDeleteFailedSync.release(statement);
                }
            }
        }, continuation);
    }

    /**
     * Here j is the exclusive cutoff for sessionStartTime. Rows with a start time of 0 survive
     * whatever j is.
     */
    @Override // app.engage.EngagementStatsDao
    public final Object deleteOlderThan(final long j, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override // java.util.concurrent.Callable
            public final Unit call() {
                SupportSQLiteStatement statement = RoomEngagementStatsDao.this.__preparedStmtOfDeleteOlderThan.acquire();
                statement.bindLong(1, j);
                RoomEngagementStatsDao.this.__db.beginTransaction();
                try {
                    statement.executeUpdateDelete();
                    RoomEngagementStatsDao.this.__db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    RoomEngagementStatsDao.this.__db.endTransaction();
                    RoomEngagementStatsDao.this.__preparedStmtOfDeleteOlderThan.release(statement);
                }
            }
        }, continuation);
    }

    /**
     * No binding step is needed, because the retry limit is built into the SQL. Beyond that, the
     * acquire, transaction and release sequence matches the other writes.
     */
    @Override // app.engage.EngagementStatsDao
    public final Object deleteExhausted(Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override // java.util.concurrent.Callable
            public final Unit call() {
                SupportSQLiteStatement statement = RoomEngagementStatsDao.this.__preparedStmtOfDeleteExhausted.acquire();
                RoomEngagementStatsDao.this.__db.beginTransaction();
                try {
                    statement.executeUpdateDelete();
                    RoomEngagementStatsDao.this.__db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    RoomEngagementStatsDao.this.__db.endTransaction();
                    RoomEngagementStatsDao.this.__preparedStmtOfDeleteExhausted.release(statement);
                }
            }
        }, continuation);
    }

    /**
     * Here i is the rowId and j the timestamp. They are bound in the reverse order because the SQL
     * lists the SET value before the WHERE key.
     */
    @Override // app.engage.EngagementStatsDao
    public final Object updateLastAttempt(final int i, final long j, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override // java.util.concurrent.Callable
            public final Unit call() {
                SupportSQLiteStatement statement = RoomEngagementStatsDao.this.__preparedStmtOfUpdateLastAttempt.acquire();
                statement.bindLong(1, j);
                statement.bindLong(2, i);
                RoomEngagementStatsDao.this.__db.beginTransaction();
                try {
                    statement.executeUpdateDelete();
                    RoomEngagementStatsDao.this.__db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    RoomEngagementStatsDao.this.__db.endTransaction();
                    RoomEngagementStatsDao.this.__preparedStmtOfUpdateLastAttempt.release(statement);
                }
            }
        }, continuation);
    }

    /**
     * The timestamp j goes to slot 1 and the rowId i to slot 2. The decrement and the timestamp
     * write happen in one statement, so they commit together.
     */
    @Override // app.engage.EngagementStatsDao
    public final Object decrementRetry(final int i, final long j, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override // java.util.concurrent.Callable
            public final Unit call() {
                SupportSQLiteStatement statement = RoomEngagementStatsDao.this.__preparedStmtOfDecrementRetry.acquire();
                statement.bindLong(1, j);
                statement.bindLong(2, i);
                RoomEngagementStatsDao.this.__db.beginTransaction();
                try {
                    statement.executeUpdateDelete();
                    RoomEngagementStatsDao.this.__db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    RoomEngagementStatsDao.this.__db.endTransaction();
                    RoomEngagementStatsDao.this.__preparedStmtOfDecrementRetry.release(statement);
                }
            }
        }, continuation);
    }

    /**
     * Passing false means no transaction. The cancellation signal lets the query be cancelled
     * along with the calling coroutine.
     */
    @Override // app.engage.EngagementStatsDao
    public final Object count(Continuation<? super Integer> continuation) {
        // The pooled query is acquired outside the callable and released inside its finally block,
        // after the cursor is closed.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM EngagementStats", 0);
        return CoroutinesRoom.execute(this.__db, false, DBUtil.createCancellationSignal(), new Callable<Integer>() {
            @Override // java.util.concurrent.Callable
            public final Integer call() {
                Cursor query = DBUtil.query(RoomEngagementStatsDao.this.__db, statement, false, null);
                try {
                    // COUNT(*) always yields one non-null row in SQLite, so this normally returns
                    // the row total, for example 0 for an empty table. The null branch only guards
                    // an empty or null cursor.
                    return (!query.moveToFirst() || query.isNull(0)) ? null : Integer.valueOf(query.getInt(0));
                } finally {
                    query.close();
                    statement.release();
                }
            }
        }, continuation);
    }

    /**
     * The id is bound before execution. The result is the single matching row or null, and the
     * pooled query is released once the cursor closes.
     */
    @Override // app.engage.EngagementStatsDao
    public final Object getByRowId(final int i, Continuation<? super EngagementStats> continuation) {
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM EngagementStats WHERE rowId = ?", 1);
        statement.bindLong(1, i);
        return CoroutinesRoom.execute(this.__db, false, DBUtil.createCancellationSignal(), new Callable<EngagementStats>() {
            @Override // java.util.concurrent.Callable
            public final EngagementStats call() {
                EngagementStats statsJson;
                // Passing false as the third argument does not ask DBUtil.query to copy the
                // cursor, so the cursor is read and closed within this call.
                Cursor query = DBUtil.query(RoomEngagementStatsDao.this.__db, statement, false, null);
                try {
                    // Columns are located by name, so the mapping does not depend on table column
                    // order. A missing column throws instead of reading the wrong index.
                    int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "deviceRowId");
                    int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "userRowId");
                    int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "rowId");
                    int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "sessionStartTime");
                    int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "statsJson");
                    int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "syncFailedCounter");
                    int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "retryCount");
                    int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "firstAttemptTimestamp");
                    int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "lastAttemptTimestamp");
                    // This stays null when the cursor has no row, which is how an unknown id
                    // becomes a null result.
                    statsJson = null;
                    if (query.moveToFirst()) {
                        // deviceRowId and userRowId go through the constructor, and every other
                        // field is set afterwards through setters.
                        EngagementStats engagementStats = new EngagementStats(query.getInt(columnIndexOrThrow), query.getInt(columnIndexOrThrow2));
                        engagementStats.setRowId(query.getInt(columnIndexOrThrow3));
                        engagementStats.setSessionStartTime(query.getLong(columnIndexOrThrow4));
                        // A stored SQL NULL is mapped back to a null statsJson rather than read as
                        // a string.
                        engagementStats.setStatsJson(query.isNull(columnIndexOrThrow5) ? null : query.getString(columnIndexOrThrow5));
                        engagementStats.setSyncFailedCounter(query.getInt(columnIndexOrThrow6));
                        engagementStats.setRetryCount(query.getInt(columnIndexOrThrow7));
                        engagementStats.setFirstAttemptTimestamp(query.getLong(columnIndexOrThrow8));
                        engagementStats.setLastAttemptTimestamp(query.getLong(columnIndexOrThrow9));
                        statsJson = engagementStats;
                    }
                    return statsJson;
                } finally {
                    query.close();
                    statement.release();
                }
            }
        }, continuation);
    }

    /**
     * Newest here means the highest rowId, not the latest sessionStartTime. An empty table
     * resolves to null.
     */
    @Override // app.engage.EngagementStatsDao
    public final Object getLatest(Continuation<? super EngagementStats> continuation) {
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM EngagementStats ORDER BY rowId DESC LIMIT 1", 0);
        return CoroutinesRoom.execute(this.__db, false, DBUtil.createCancellationSignal(), new Callable<EngagementStats>() {
            @Override // java.util.concurrent.Callable
            public final EngagementStats call() {
                EngagementStats statsJson;
                // The mapping below is the same as in getByRowId, so a schema change must be
                // applied to all three read methods.
                Cursor query = DBUtil.query(RoomEngagementStatsDao.this.__db, statement, false, null);
                try {
                    int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "deviceRowId");
                    int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "userRowId");
                    int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "rowId");
                    int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "sessionStartTime");
                    int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "statsJson");
                    int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "syncFailedCounter");
                    int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "retryCount");
                    int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "firstAttemptTimestamp");
                    int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "lastAttemptTimestamp");
                    statsJson = null;
                    if (query.moveToFirst()) {
                        EngagementStats engagementStats = new EngagementStats(query.getInt(columnIndexOrThrow), query.getInt(columnIndexOrThrow2));
                        engagementStats.setRowId(query.getInt(columnIndexOrThrow3));
                        engagementStats.setSessionStartTime(query.getLong(columnIndexOrThrow4));
                        engagementStats.setStatsJson(query.isNull(columnIndexOrThrow5) ? null : query.getString(columnIndexOrThrow5));
                        engagementStats.setSyncFailedCounter(query.getInt(columnIndexOrThrow6));
                        engagementStats.setRetryCount(query.getInt(columnIndexOrThrow7));
                        engagementStats.setFirstAttemptTimestamp(query.getLong(columnIndexOrThrow8));
                        engagementStats.setLastAttemptTimestamp(query.getLong(columnIndexOrThrow9));
                        statsJson = engagementStats;
                    }
                    return statsJson;
                } finally {
                    query.close();
                    statement.release();
                }
            }
        }, continuation);
    }

    @Override // app.engage.EngagementStatsDao
    public final Object getPrevious(final int i, Continuation<? super EngagementStats> continuation) {
        // The comparison is strict and then ordered downward. With ids 3, 5 and 9, a current id of
        // 9 gives 5, 7 also gives 5, and 3 gives null.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM EngagementStats WHERE rowId < ? ORDER BY rowId DESC LIMIT 1", 1);
        statement.bindLong(1, i);
        return CoroutinesRoom.execute(this.__db, false, DBUtil.createCancellationSignal(), new Callable<EngagementStats>() {
            @Override // java.util.concurrent.Callable
            public final EngagementStats call() {
                EngagementStats statsJson;
                Cursor query = DBUtil.query(RoomEngagementStatsDao.this.__db, statement, false, null);
                try {
                    int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "deviceRowId");
                    int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "userRowId");
                    int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "rowId");
                    int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "sessionStartTime");
                    int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "statsJson");
                    int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "syncFailedCounter");
                    int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "retryCount");
                    int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "firstAttemptTimestamp");
                    int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "lastAttemptTimestamp");
                    statsJson = null;
                    if (query.moveToFirst()) {
                        EngagementStats engagementStats = new EngagementStats(query.getInt(columnIndexOrThrow), query.getInt(columnIndexOrThrow2));
                        engagementStats.setRowId(query.getInt(columnIndexOrThrow3));
                        engagementStats.setSessionStartTime(query.getLong(columnIndexOrThrow4));
                        engagementStats.setStatsJson(query.isNull(columnIndexOrThrow5) ? null : query.getString(columnIndexOrThrow5));
                        engagementStats.setSyncFailedCounter(query.getInt(columnIndexOrThrow6));
                        engagementStats.setRetryCount(query.getInt(columnIndexOrThrow7));
                        engagementStats.setFirstAttemptTimestamp(query.getLong(columnIndexOrThrow8));
                        engagementStats.setLastAttemptTimestamp(query.getLong(columnIndexOrThrow9));
                        statsJson = engagementStats;
                    }
                    return statsJson;
                } finally {
                    query.close();
                    statement.release();
                }
            }
        }, continuation);
    }

    /**
     * Returns the shared immutable empty list as a raw List, so any attempt to add to it throws
     * UnsupportedOperationException.
     */
    public static List emptyList() {
        return Collections.EMPTY_LIST;
    }
}
