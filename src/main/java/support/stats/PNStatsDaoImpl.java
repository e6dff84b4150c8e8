/*
 * Room data-access code for the PNStats table: it inserts rows, reads them in batches of 20,
 * counts failed syncs and deletes rows by id, age or failure count. Every method runs its work
 * inside a Callable passed to CoroutinesRoom.execute, which returns the suspend result through the
 * Continuation. Write methods open an explicit transaction that commits only if the statement
 * completes. The two fixed deletes reuse shared compiled statements, which must be released after
 * each use. The id-list methods compile a new statement per call, because the number of
 * placeholders depends on the list size.
 */
package support.stats;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PNStatsDaoImpl implements PNStatsDao {
    // Database that every query, statement and transaction here runs against.
    private final RoomDatabase database;

    // Binds a PNStat's seven columns into an INSERT statement. "OR ABORT" makes a constraint
    // conflict fail the insert.
    private final EntityInsertionAdapter<PNStat> insertAdapter;

    // Shared statement for the age-based delete, acquired and released around each call to
    // deleteBeforeTimeStamp.
    private final SharedSQLiteStatement deleteOldAdapter;

    private final SharedSQLiteStatement deleteFailedAdapter;

    public PNStatsDaoImpl(@NonNull final RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<PNStat>(database) {
            @Override
            @NonNull
            public String createQuery() {
                // nullif(?, 0) turns a rowId of 0 into NULL, so a new PNStat built with id 0 is
                // not stored with id 0. The bind indexes below must follow this column order.
                return "INSERT OR ABORT INTO `PNStats` (`rowId`,`deviceRowId`,`isAnon`,`status`,`timeStamp`,`notificationId`,`syncFailedCounter`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
            }

            @Override
            public void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final PNStat entity) {
                statement.bindLong(1, entity.getRowId());
                statement.bindLong(2, entity.getDeviceRowId());
                // Booleans are stored as 1 or 0; fetchBatchAfter reads any nonzero value back as
                // true.
                final int _tmp = entity.isAnon() ? 1 : 0;
                statement.bindLong(3, _tmp);
                statement.bindLong(4, entity.getStatus());
                statement.bindLong(5, entity.getTimeStamp());
                statement.bindLong(6, entity.getNotificationId());
                statement.bindLong(7, entity.getSyncFailedCounter());
            }
        };
        this.deleteFailedAdapter = new SharedSQLiteStatement(database) {
            @Override
            @NonNull
            public String createQuery() {
                // Uses >=, so with maxRetry 3 rows whose counter is 3 or 4 are removed and a
                // counter of 2 is kept.
                return "DELETE FROM PNStats WHERE syncFailedCounter >= ?";
            }
        };
        this.deleteOldAdapter = new SharedSQLiteStatement(database) {
            @Override
            @NonNull
            public String createQuery() {
                // Strictly less than, so with a cutoff of 1000 a row stamped 999 is deleted and
                // one stamped 1000 is kept.
                return "DELETE FROM PNStats WHERE timeStamp < ?";
            }
        };
    }

    @NonNull
    public static List<Class<?>> getRequiredConverters() {
        // Empty because every column maps to an int, long or boolean, so no type converters are
        // needed.
        return Collections.emptyList();
    }

    @Override
    public Object incrementSyncFailedCounter(final List<Integer> ids,
            final Continuation<? super Unit> continuation) {
        // The true flag makes Room run the callable in its transaction context rather than the
        // caller's thread.
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            @NonNull
            public Unit call() {
                final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
                // The IN list gets one placeholder per id. For ids [4, 9, 12] the SQL ends "IN
                // (?,?,?)", and 4, 9 and 12 are bound at indexes 1 to 3.
                _stringBuilder.append("UPDATE PNStats SET syncFailedCounter = syncFailedCounter + 1 WHERE rowId IN (");
                final int _inputSize = ids.size();
                StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
                _stringBuilder.append(")");
                final String _sql = _stringBuilder.toString();
                final SupportSQLiteStatement _stmt = database.compileStatement(_sql);
                int _argIndex = 1;
                for (Integer _item : ids) {
                    // A null entry is bound as NULL, which matches no rowId, so it updates
                    // nothing.
                    if (_item == null) {
                        _stmt.bindNull(_argIndex);
                    } else {
                        _stmt.bindLong(_argIndex, _item);
                    }
                    _argIndex++;
                }
                // If executeUpdateDelete throws, setTransactionSuccessful is skipped and
                // endTransaction rolls back, so no counter changes.
                database.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object fetchBatchAfter(final int lastRowId,
            final Continuation<? super List<PNStat>> continuation) {
        // Takes the 20 highest row ids above lastRowId, highest first. With rows 1 to 50 and
        // lastRowId 10, it returns 50 down to 31.
        final String _sql = "SELECT * FROM PNStats WHERE rowId > ? ORDER BY rowId DESC LIMIT 20";
        // The pooled query is acquired here and released in the callable's finally block once the
        // cursor is closed.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, lastRowId);
        // Lets cancelling the coroutine interrupt the running query.
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<PNStat>>() {
            @Override
            @NonNull
            public List<PNStat> call() {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    // Column positions are looked up once by name before the loop. The lookup
                    // throws if the table lacks any of these columns.
                    final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "rowId");
                    final int _cursorIndexOfDeviceRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceRowId");
                    final int _cursorIndexOfIsAnon = CursorUtil.getColumnIndexOrThrow(_cursor, "isAnon");
                    final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
                    final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStamp");
                    final int _cursorIndexOfNotificationId = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationId");
                    final int _cursorIndexOfSyncFailedCounter = CursorUtil.getColumnIndexOrThrow(_cursor, "syncFailedCounter");
                    final List<PNStat> _result = new ArrayList<PNStat>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final PNStat _item;
                        final int _tmpRowId;
                        _tmpRowId = _cursor.getInt(_cursorIndexOfRowId);
                        final int _tmpDeviceRowId;
                        _tmpDeviceRowId = _cursor.getInt(_cursorIndexOfDeviceRowId);
                        final boolean _tmpIsAnon;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfIsAnon);
                        // Matches the 1 or 0 written by the insert adapter.
                        _tmpIsAnon = _tmp != 0;
                        final int _tmpStatus;
                        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                        final long _tmpTimeStamp;
                        _tmpTimeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
                        final long _tmpNotificationId;
                        _tmpNotificationId = _cursor.getLong(_cursorIndexOfNotificationId);
                        _item = new PNStat(_tmpRowId, _tmpDeviceRowId, _tmpIsAnon, _tmpStatus, _tmpTimeStamp, _tmpNotificationId);
                        final int _tmpSyncFailedCounter;
                        _tmpSyncFailedCounter = _cursor.getInt(_cursorIndexOfSyncFailedCounter);
                        // Set after construction because the PNStat constructor has no counter
                        // parameter.
                        _item.setSyncFailedCounter(_tmpSyncFailedCounter);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Closing the cursor before releasing the statement returns both resources
                    // even when reading a row throws.
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object deleteByRowIds(final List<Integer> ids,
            final Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            @NonNull
            public Unit call() {
                // Same pattern as incrementSyncFailedCounter: one placeholder per id, null entries
                // bound as NULL, and the delete committed in a transaction.
                final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
                _stringBuilder.append("DELETE FROM PNStats WHERE rowId IN (");
                final int _inputSize = ids.size();
                StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
                _stringBuilder.append(")");
                final String _sql = _stringBuilder.toString();
                final SupportSQLiteStatement _stmt = database.compileStatement(_sql);
                int _argIndex = 1;
                for (Integer _item : ids) {
                    if (_item == null) {
                        _stmt.bindNull(_argIndex);
                    } else {
                        _stmt.bindLong(_argIndex, _item);
                    }
                    _argIndex++;
                }
                database.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object deleteBeforeTimeStamp(final long cutoffMillis,
            final Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            @NonNull
            public Unit call() {
                // Reuses the shared compiled statement; the finally block releases it after the
                // transaction ends, whether or not the delete succeeded.
                final SupportSQLiteStatement _stmt = deleteOldAdapter.acquire();
                int _argIndex = 1;
                _stmt.bindLong(_argIndex, cutoffMillis);
                database.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                    deleteOldAdapter.release(_stmt);
                }
            }
        }, continuation);
    }

    @Override
    public Object deleteFailedAtLeast(final int maxRetry,
            final Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            @NonNull
            public Unit call() {
                final SupportSQLiteStatement _stmt = deleteFailedAdapter.acquire();
                int _argIndex = 1;
                // Bound as a long into the >= comparison, so rows whose counter has reached
                // maxRetry are deleted in one statement.
                _stmt.bindLong(_argIndex, maxRetry);
                database.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                    deleteFailedAdapter.release(_stmt);
                }
            }
        }, continuation);
    }
}
