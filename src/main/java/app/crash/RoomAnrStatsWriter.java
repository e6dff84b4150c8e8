/*
 * Room-backed writer that stores AnrStats entities in the ANRStats table. The constructor prepares
 * an insert adapter and an update adapter that bind entity getters to columns by position, plus
 * fixed delete statements. Each write method builds SQL with one placeholder per row id, binds the
 * ids, and runs the statement inside a database transaction through CoroutinesRoom.execute, so
 * each call suspends and either commits fully or rolls back. getByRowIds reads rows back through a
 * pooled query and rebuilds entities with the same column-to-property mapping as the insert.
 */
package app.crash;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class RoomAnrStatsWriter implements AnrStatsWriter {
   /**
    * Database that every statement compiles against and whose transactions each write method
    * begins and ends.
    */
   private final RoomDatabase __db;
   /**
    * Inserts one entity and reports its row id; the binding below shows which getter fills which
    * column.
    */
   private final EntityInsertionAdapter __insertAdapterOfAnrStats;
   /**
    * Updates an existing row located by its rowId, binding the same ten columns as the insert plus
    * one WHERE argument.
    */
   private final EntityDeletionOrUpdateAdapter __updateAdapterOfAnrStats;
   /**
    * Shared statements reuse one compiled statement per instance instead of compiling their SQL on
    * each call.
    */
   private final SharedSQLiteStatement __preparedStmtOfDeleteRetryStatement;
   private final SharedSQLiteStatement __preparedStmtOfDeleteSessionStatement;
   private final SharedSQLiteStatement __preparedStmtOfDeleteSyncFailedStatement;

   /**
    * Adapters and statements are created here but compile their SQL lazily against the given
    * database the first time they are used.
    */
   public RoomAnrStatsWriter(RoomDatabase __db) {
      this.__db = __db;
      this.__insertAdapterOfAnrStats = (new EntityInsertionAdapter<AnrStats>(this.__db) {
         public String createQuery() {
            // nullif(?, 0) turns a bound 0 into NULL for rowId, so an entity whose getAnrCount is
            // 0 is inserted without an explicit row id, while any other value is written as the
            // row id. OR ABORT makes a conflicting insert throw.
            return "INSERT OR ABORT INTO `ANRStats` (`deviceRowId`,`userRowId`,`timeStamp`,`rowId`,`anrJson`,`syncFailedCounter`,`sessionStartTime`,`retryCount`,`firstAttemptTimestamp`,`lastAttemptTimestamp`) VALUES (?,?,?,nullif(?, 0),?,?,?,?,?,?)";
         }

         public void bind(SupportSQLiteStatement statement, AnrStats entity) {
            // Positions follow the column list: timeStamp takes getStartTime, rowId getAnrCount,
            // syncFailedCounter getMainThreadCount, sessionStartTime getDuration, retryCount
            // getThreadCount, firstAttemptTimestamp getTimeStamp and lastAttemptTimestamp
            // getEndTime.
            statement.bindLong(1, (long)entity.getDeviceRowId());
            statement.bindLong(2, (long)entity.getUserRowId());
            statement.bindLong(3, entity.getStartTime());
            statement.bindLong(4, (long)entity.getAnrCount());
            // Details may be null and is then bound as SQL NULL; every other column is bound as a
            // long, with int getters widened.
            if (entity.getDetails() == null) {
               statement.bindNull(5);
            } else {
               statement.bindString(5, entity.getDetails());
            }

            statement.bindLong(6, (long)entity.getMainThreadCount());
            statement.bindLong(7, entity.getDuration());
            statement.bindLong(8, (long)entity.getThreadCount());
            statement.bindLong(9, entity.getTimeStamp());
            statement.bindLong(10, entity.getEndTime());
         }
      });
      this.__updateAdapterOfAnrStats = (new EntityDeletionOrUpdateAdapter<AnrStats>(this.__db) {
         public String createQuery() {
            // Sets the same ten columns in the same order as the insert, so a change to the column
            // order has to be made in both adapters and in the cursor mapping of getByRowIds.
            return "UPDATE OR ABORT `ANRStats` SET `deviceRowId` = ?,`userRowId` = ?,`timeStamp` = ?,`rowId` = ?,`anrJson` = ?,`syncFailedCounter` = ?,`sessionStartTime` = ?,`retryCount` = ?,`firstAttemptTimestamp` = ?,`lastAttemptTimestamp` = ? WHERE `rowId` = ?";
         }

         public void bind(SupportSQLiteStatement statement, AnrStats entity) {
            statement.bindLong(1, (long)entity.getDeviceRowId());
            statement.bindLong(2, (long)entity.getUserRowId());
            statement.bindLong(3, entity.getStartTime());
            statement.bindLong(4, (long)entity.getAnrCount());
            if (entity.getDetails() == null) {
               statement.bindNull(5);
            } else {
               statement.bindString(5, entity.getDetails());
            }

            statement.bindLong(6, (long)entity.getMainThreadCount());
            statement.bindLong(7, entity.getDuration());
            statement.bindLong(8, (long)entity.getThreadCount());
            statement.bindLong(9, entity.getTimeStamp());
            statement.bindLong(10, entity.getEndTime());
            // The WHERE clause matches on the row id.
            statement.bindLong(11, (long)entity.getAnrCount());
         }
      });
      this.__preparedStmtOfDeleteSyncFailedStatement = (new SharedSQLiteStatement(this.__db) {
         public String createQuery() {
            // Removes rows whose syncFailedCounter is at or above the bound threshold; with a
            // threshold of 3, rows with 3 or more failures are deleted.
            return "DELETE FROM ANRStats WHERE syncFailedCounter >=?";
         }
      });
      this.__preparedStmtOfDeleteSessionStatement = (new SharedSQLiteStatement(this.__db) {
         public String createQuery() {
            // Removes rows from sessions started before the bound time; rows whose
            // sessionStartTime is 0 are excluded, so this statement never deletes them.
            return "DELETE FROM ANRStats WHERE sessionStartTime < ? AND sessionStartTime != 0";
         }
      });
      this.__preparedStmtOfDeleteRetryStatement = (new SharedSQLiteStatement(this.__db) {
         public String createQuery() {
            // The retry limit of 5 is written into the SQL rather than bound, so any row with
            // retryCount 5 or more is removed.
            return "DELETE FROM ANRStats WHERE retryCount >= 5";
         }
      });
   }

   /**
    * Adds one to syncFailedCounter on each listed row. The SQL is rebuilt on every call because
    * the placeholder count follows the list size; three ids give "rowId in (?,?,?)".
    */
   public Object incrementSyncFailed(final List rowIds, Continuation continuation) {
      // The true flag asks CoroutinesRoom to run the callable in a transaction context; the
      // returned Object is the suspending-call result delivered through the continuation.
      return CoroutinesRoom.execute(this.__db, true, (Callable)(new Callable() {
         public Unit call() {
            StringBuilder _stringBuilder = StringUtil.newStringBuilder();
            _stringBuilder.append("UPDATE ANRStats SET syncFailedCounter = syncFailedCounter + 1 WHERE rowId in (");
            StringUtil.appendPlaceholders(_stringBuilder, rowIds.size());
            _stringBuilder.append(")");
            String _sql = _stringBuilder.toString();
            final SupportSQLiteStatement _stmt = RoomAnrStatsWriter.this.__db.compileStatement(_sql);
            int _argIndex = 1;
            Iterator rowIdIterator = rowIds.iterator();

            while(rowIdIterator.hasNext()) {
               // Elements must be Integer or null, or the cast throws ClassCastException; a null
               // id binds NULL, which an IN test never matches, so it updates nothing.
               Integer id = (Integer)rowIdIterator.next();
               if (id == null) {
                  _stmt.bindNull(_argIndex);
               } else {
                  _stmt.bindLong(_argIndex, (long)id);
               }

               ++_argIndex;
            }

            // The statement is compiled outside the transaction and executed inside it. If
            // executeUpdateDelete throws, setTransactionSuccessful is skipped, and endTransaction
            // in the finally block rolls the change back.
            RoomAnrStatsWriter.this.__db.beginTransaction();

            Unit result;
            try {
               _stmt.executeUpdateDelete();
               RoomAnrStatsWriter.this.__db.setTransactionSuccessful();
               result = Unit.INSTANCE;
            } finally {
               RoomAnrStatsWriter.this.__db.endTransaction();
            }

            return result;
         }
      }), continuation);
   }

   /**
    * Sets lastAttemptTimestamp to one shared timestamp on every listed row. The timestamp takes
    * placeholder 1, so ids start at index 2: for ids [7, 9] the bindings are 1=timestamp, 2=7 and
    * 3=9.
    */
   public Object updateLastAttempt(final List rowIds, final long timestamp, Continuation continuation) {
      return CoroutinesRoom.execute(this.__db, true, (Callable)(new Callable() {
         public Unit call() {
            StringBuilder _stringBuilder = StringUtil.newStringBuilder();
            _stringBuilder.append("UPDATE ANRStats SET lastAttemptTimestamp = ");
            _stringBuilder.append("?");
            _stringBuilder.append(" WHERE rowId IN (");
            StringUtil.appendPlaceholders(_stringBuilder, rowIds.size());
            _stringBuilder.append(")");
            String _sql = _stringBuilder.toString();
            final SupportSQLiteStatement _stmt = RoomAnrStatsWriter.this.__db.compileStatement(_sql);
            int _argIndex = 1;
            _stmt.bindLong(_argIndex, timestamp);
            _argIndex = 2;

            Iterator rowIdIterator;
            // The loop advances _argIndex in its update clause, so each id takes the next position
            // after the timestamp.
            for(rowIdIterator = rowIds.iterator(); rowIdIterator.hasNext(); ++_argIndex) {
               Integer id = (Integer)rowIdIterator.next();
               if (id == null) {
                  _stmt.bindNull(_argIndex);
               } else {
                  _stmt.bindLong(_argIndex, (long)id);
               }
            }

            RoomAnrStatsWriter.this.__db.beginTransaction();

            Unit result;
            try {
               _stmt.executeUpdateDelete();
               RoomAnrStatsWriter.this.__db.setTransactionSuccessful();
               result = Unit.INSTANCE;
            } finally {
               RoomAnrStatsWriter.this.__db.endTransaction();
            }

            return result;
         }
      }), continuation);
   }

   /**
    * Writes every entity in the list through the update adapter inside one transaction, so one
    * failing row rolls back all of them; rows are matched by the value bound from getAnrCount.
    */
   public Object updateRecords(final List stats, Continuation continuation) {
      return CoroutinesRoom.execute(this.__db, true, (Callable)(new Callable() {
         public Unit call() {
            RoomAnrStatsWriter.this.__db.beginTransaction();

            Unit result;
            try {
               // handleMultiple binds and runs the update once per element; an entity with no
               // matching row changes nothing and raises no error.
               RoomAnrStatsWriter.this.__updateAdapterOfAnrStats.handleMultiple(stats);
               RoomAnrStatsWriter.this.__db.setTransactionSuccessful();
               result = Unit.INSTANCE;
            } finally {
               RoomAnrStatsWriter.this.__db.endTransaction();
            }

            return result;
         }
      }), continuation);
   }

   /**
    * Lowers retryCount by one on each listed row and stamps lastAttemptTimestamp with currentTime,
    * both in the same statement.
    */
   public Object decrementRetryCount(final List rowIds, final long currentTime, Continuation continuation) {
      return CoroutinesRoom.execute(this.__db, true, (Callable)(new Callable<Unit>() {
         public Unit call() {
            StringBuilder _stringBuilder = StringUtil.newStringBuilder();
            // The CASE keeps retryCount from going negative: 3 becomes 2, 1 becomes 0, and 0 stays
            // 0.
            _stringBuilder.append("UPDATE ANRStats SET retryCount = CASE WHEN retryCount > 0 THEN retryCount - 1 ELSE 0 END, lastAttemptTimestamp =");
            _stringBuilder.append("?");
            _stringBuilder.append("  WHERE rowId IN (");
            StringUtil.appendPlaceholders(_stringBuilder, rowIds.size());
            _stringBuilder.append(")");
            String _sql = _stringBuilder.toString();
            final SupportSQLiteStatement _stmt = RoomAnrStatsWriter.this.__db.compileStatement(_sql);
            int _argIndex = 1;
            // currentTime fills placeholder 1, ahead of the IN list, which matches its place in
            // the SET clause.
            _stmt.bindLong(_argIndex, currentTime);
            _argIndex = 2;

            Iterator rowIdIterator;
            for(rowIdIterator = rowIds.iterator(); rowIdIterator.hasNext(); ++_argIndex) {
               Integer id = (Integer)rowIdIterator.next();
               if (id == null) {
                  _stmt.bindNull(_argIndex);
               } else {
                  _stmt.bindLong(_argIndex, (long)id);
               }
            }

            RoomAnrStatsWriter.this.__db.beginTransaction();

            Unit result;
            try {
               _stmt.executeUpdateDelete();
               RoomAnrStatsWriter.this.__db.setTransactionSuccessful();
               result = Unit.INSTANCE;
            } finally {
               RoomAnrStatsWriter.this.__db.endTransaction();
            }

            return result;
         }
      }), continuation);
   }

   /**
    * Deletes each listed row; ids with no matching row are ignored, and the whole delete commits
    * or rolls back as one transaction.
    */
   public Object deleteByRowIds(final List rowIds, Continuation continuation) {
      return CoroutinesRoom.execute(this.__db, true, (Callable)(new Callable<Unit>() {
         public Unit call() {
            StringBuilder _stringBuilder = StringUtil.newStringBuilder();
            _stringBuilder.append("DELETE FROM ANRStats WHERE rowId in (");
            StringUtil.appendPlaceholders(_stringBuilder, rowIds.size());
            _stringBuilder.append(")");
            String _sql = _stringBuilder.toString();
            final SupportSQLiteStatement _stmt = RoomAnrStatsWriter.this.__db.compileStatement(_sql);
            int _argIndex = 1;
            Iterator rowIdIterator = rowIds.iterator();

            while(rowIdIterator.hasNext()) {
               Integer id = (Integer)rowIdIterator.next();
               if (id == null) {
                  _stmt.bindNull(_argIndex);
               } else {
                  _stmt.bindLong(_argIndex, (long)id);
               }

               ++_argIndex;
            }

            RoomAnrStatsWriter.this.__db.beginTransaction();

            Unit result;
            try {
               _stmt.executeUpdateDelete();
               RoomAnrStatsWriter.this.__db.setTransactionSuccessful();
               result = Unit.INSTANCE;
            } finally {
               RoomAnrStatsWriter.this.__db.endTransaction();
            }

            return result;
         }
      }), continuation);
   }

   /**
    * Inserts the entity in its own transaction and returns, through the continuation, the row id
    * as a Long.
    */
   public Object insertRecord(final AnrStats stats, Continuation continuation) {
      return CoroutinesRoom.execute(this.__db, true, (Callable)(new Callable() {
         public Long call() {
            RoomAnrStatsWriter.this.__db.beginTransaction();

            Long insertedRowId;
            try {
               // insertAndReturnId returns SQLite's row id for the inserted row; a constraint
               // failure throws here, and the transaction then ends without being marked
               // successful.
               long _result = RoomAnrStatsWriter.this.__insertAdapterOfAnrStats.insertAndReturnId(stats);
               RoomAnrStatsWriter.this.__db.setTransactionSuccessful();
               insertedRowId = _result;
            } finally {
               RoomAnrStatsWriter.this.__db.endTransaction();
            }

            return insertedRowId;
         }
      }), continuation);
   }

   /**
    * Loads the listed rows as new AnrStats objects. The SQL is built and the ids are bound on the
    * calling thread before the read is handed to CoroutinesRoom; false means no transaction, and
    * the cancellation signal is tied to the coroutine.
    */
   public Object getByRowIds(List ids, Continuation continuation) {
      StringBuilder _stringBuilder = StringUtil.newStringBuilder();
      _stringBuilder.append("SELECT * FROM ANRStats WHERE rowId IN (");
      int _inputSize = ids.size();
      StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
      _stringBuilder.append(")");
      String _sql = _stringBuilder.toString();
      // One argument per id, matching the placeholders appended above.
      int _argCount = 0 + ids.size();
      // acquire takes a RoomSQLiteQuery from Room's pool; the finally block below releases it
      // after the cursor is closed.
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
      int _argIndex = 1;

      Integer _item;
      for(Iterator idIterator = ids.iterator(); idIterator.hasNext(); ++_argIndex) {
         _item = (Integer)idIterator.next();
         if (_item == null) {
            _statement.bindNull(_argIndex);
         } else {
            _statement.bindLong(_argIndex, (long)_item);
         }
      }

      CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
      return CoroutinesRoom.execute(this.__db, false, _cancellationSignal, (Callable)(new Callable() {
         public List call() {
            // The cursor is closed and the query released in finally, even when a column lookup or
            // a read throws.
            Cursor _cursor = DBUtil.query(RoomAnrStatsWriter.this.__db, _statement, false, null);

            List statsList;
            try {
               // getColumnIndexOrThrow fails if the result lacks a column, so a schema mismatch
               // surfaces here rather than as missing data.
               int _cursorIndexOfDeviceRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceRowId");
               int _cursorIndexOfUserRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "userRowId");
               int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStamp");
               int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "rowId");
               int _cursorIndexOfDetails = CursorUtil.getColumnIndexOrThrow(_cursor, "anrJson");
               int _cursorIndexOfMainThreadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "syncFailedCounter");
               int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "sessionStartTime");
               int _cursorIndexOfThreadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "retryCount");
               int _cursorIndexOfFirstAttemptTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "firstAttemptTimestamp");
               int _cursorIndexOfLastAttemptTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "lastAttemptTimestamp");
               // Capacity is the cursor's row count; when no id matches, an empty list is
               // returned.
               List _result = (List)(new ArrayList(_cursor.getCount()));

               while(_cursor.moveToNext()) {
                  int deviceRowId = _cursor.getInt(_cursorIndexOfDeviceRowId);
                  int userRowId = _cursor.getInt(_cursorIndexOfUserRowId);
                  // The constructor's third argument comes from firstAttemptTimestamp, and the
                  // setters fill the rest: rowId goes to setAnrCount, syncFailedCounter to
                  // setMainThreadCount, sessionStartTime to setDuration, retryCount to
                  // setThreadCount, timeStamp to setStartTime and lastAttemptTimestamp to
                  // setEndTime. This mirrors the insert binding.
                  long timeStamp = _cursor.getLong(_cursorIndexOfFirstAttemptTimestamp);
                  AnrStats _item = new AnrStats(deviceRowId, userRowId, timeStamp);

                  _item.setAnrCount(_cursor.getInt(_cursorIndexOfRowId));
                  // isNull is checked first so a NULL anrJson column maps to null details.
                  _item.setDetails(_cursor.isNull(_cursorIndexOfDetails) ? (String)null : _cursor.getString(_cursorIndexOfDetails));
                  _item.setMainThreadCount(_cursor.getInt(_cursorIndexOfMainThreadCount));
                  _item.setDuration(_cursor.getLong(_cursorIndexOfDuration));
                  _item.setThreadCount(_cursor.getInt(_cursorIndexOfThreadCount));
                  _item.setStartTime(_cursor.getLong(_cursorIndexOfStartTime));
                  _item.setEndTime(_cursor.getLong(_cursorIndexOfLastAttemptTimestamp));
                  _result.add(_item);
               }

               statsList = _result;
            } finally {
               _cursor.close();
               _statement.release();
            }

            return statsList;
         }
      }), continuation);
   }

   /**
    * Room asks for the type converter classes this writer needs; all columns here are longs or
    * strings, so the list is empty.
    */
   public static List getRequiredConverters() {
      return Collections.emptyList();
   }
}
