/*
 * Stores and maintains crash rows in the CrashStats table through Room. The constructor builds one
 * insert adapter, one update adapter and three reusable delete statements, all tied to the single
 * RoomDatabase passed in. Each data method does its work as a Kotlin suspend call through
 * CoroutinesRoom.execute. Writes run inside a transaction that commits only if the statement
 * completes. Reads bind their query first, then map cursor rows into CrashStats or CrashKey
 * objects. Lists of row ids drive the batch updates, deletes and lookups, each expanded into an IN
 * clause with one placeholder per element.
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

public final class CrashStatsDaoImpl implements CrashStatsRepository {
   /**
    * Database that every statement here is compiled against; its transactions wrap each write.
    */
   private final RoomDatabase __db;
   /**
    * Supplies the INSERT text and binds one CrashStats per call; insert uses it to get the new row
    * id.
    */
   private final EntityInsertionAdapter<CrashStats> __insertAdapterOfCrashStats;
   /**
    * Binds all nine columns plus the WHERE key for one entity; updateAll runs it once per list
    * element.
    */
   private final EntityDeletionOrUpdateAdapter<CrashStats> __updateAdapterOfCrashStats;
   /**
    * Shared precompiled delete statements: each is acquired before use and released in a finally
    * block by the delete methods, so a failed delete still returns it for reuse.
    */
   private final SharedSQLiteStatement __preparedStmtOfDeleteFailedSyncs;
   private final SharedSQLiteStatement __preparedStmtOfDeleteOldSessions;
   private final SharedSQLiteStatement __preparedStmtOfDeleteRetriedSyncs;

   public CrashStatsDaoImpl(RoomDatabase __db) {
      this.__db = __db;
      this.__insertAdapterOfCrashStats = new EntityInsertionAdapter<CrashStats>(__db) {
         @Override
         public String createQuery() {
            // OR ABORT makes a constraint clash throw and undo the statement; nullif turns a row
            // id of 0 into NULL, so an entity whose row id is 0 is written with NULL in that slot
            // rather than 0.
            return "INSERT OR ABORT INTO `CrashStats` (`deviceRowId`,`userRowId`,`rowId`,`crashJson`,`syncFailedCounter`,`sessionStartTime`,`retryCount`,`firstAttemptTimestamp`,`lastAttemptTimestamp`) VALUES (?,?,nullif(?, 0),?,?,?,?,?,?)";
         }

         @Override
         public void bind(SupportSQLiteStatement statement, CrashStats entity) {
            // Parameter order must follow the column list in the query: getSignalCount fills
            // rowId, getDetails crashJson, getCrashCount syncFailedCounter, getLastCrashTime
            // sessionStartTime, getExceptionCount retryCount, getFirstCrashTime
            // firstAttemptTimestamp and getLastSeenTime lastAttemptTimestamp.
            statement.bindLong(1, entity.getDeviceRowId());
            statement.bindLong(2, entity.getUserRowId());
            statement.bindLong(3, entity.getSignalCount());
            // The details string is the only value checked for null, so a null binds SQL NULL
            // instead of reaching bindString.
            if (entity.getDetails() == null) {
               statement.bindNull(4);
            } else {
               statement.bindString(4, entity.getDetails());
            }

            statement.bindLong(5, entity.getCrashCount());
            statement.bindLong(6, entity.getLastCrashTime());
            statement.bindLong(7, entity.getExceptionCount());
            statement.bindLong(8, entity.getFirstCrashTime());
            statement.bindLong(9, entity.getLastSeenTime());
         }
      };
      this.__updateAdapterOfCrashStats = new EntityDeletionOrUpdateAdapter<CrashStats>(__db) {
         @Override
         public String createQuery() {
            // Rows are matched on rowId, so an entity whose row id matches no row changes nothing
            // and raises no error; rowId itself is rewritten with the same value.
            return "UPDATE OR ABORT `CrashStats` SET `deviceRowId` = ?,`userRowId` = ?,`rowId` = ?,`crashJson` = ?,`syncFailedCounter` = ?,`sessionStartTime` = ?,`retryCount` = ?,`firstAttemptTimestamp` = ?,`lastAttemptTimestamp` = ? WHERE `rowId` = ?";
         }

         @Override
         public void bind(SupportSQLiteStatement statement, CrashStats entity) {
            statement.bindLong(1, entity.getDeviceRowId());
            statement.bindLong(2, entity.getUserRowId());
            statement.bindLong(3, entity.getSignalCount());
            if (entity.getDetails() == null) {
               statement.bindNull(4);
            } else {
               statement.bindString(4, entity.getDetails());
            }

            statement.bindLong(5, entity.getCrashCount());
            statement.bindLong(6, entity.getLastCrashTime());
            statement.bindLong(7, entity.getExceptionCount());
            statement.bindLong(8, entity.getFirstCrashTime());
            statement.bindLong(9, entity.getLastSeenTime());
            // The tenth parameter is the WHERE key, taken from the same getter that fills rowId at
            // position 3.
            statement.bindLong(10, entity.getSignalCount());
         }
      };
      this.__preparedStmtOfDeleteFailedSyncs = new SharedSQLiteStatement(__db) {
         @Override
         public String createQuery() {
            // The threshold comes from deleteFailedAtLeast: with 3, rows with counters of 3 or
            // more are removed and a row at 2 stays.
            return "DELETE FROM CrashStats WHERE syncFailedCounter >= ?";
         }
      };
      this.__preparedStmtOfDeleteOldSessions = new SharedSQLiteStatement(__db) {
         @Override
         public String createQuery() {
            // Rows with sessionStartTime 0 are kept whatever the cutoff. With a cutoff of 1000, a
            // row at 999 is deleted, while rows at 1000 and at 0 remain.
            return "DELETE FROM CrashStats WHERE sessionStartTime < ? AND sessionStartTime != 0";
         }
      };
      this.__preparedStmtOfDeleteRetriedSyncs = new SharedSQLiteStatement(__db) {
         @Override
         public String createQuery() {
            // The limit of 5 is fixed in the SQL, so deleteRetriedCrashes binds nothing before
            // running it.
            return "DELETE FROM CrashStats WHERE retryCount >= 5";
         }
      };
   }

   // This DAO uses no type converters.
   public static List getRequiredConverters() {
      return Collections.EMPTY_LIST;
   }

   /**
    * Adds 1 to syncFailedCounter for each listed row in one UPDATE. The SQL is rebuilt per call
    * because the IN list gets one placeholder per id: ids [4, 7] give "rowId in (?,?)" with 4
    * bound at 1 and 7 at 2. A null id binds NULL and matches no row. An empty list yields IN (),
    * which SQLite accepts and which matches nothing.
    */
   @Override
   public Object incrementSyncFailedCounter(final List rowIds, Continuation continuation) {
      // Passing true marks the callable as a transactional write for Room. The call returns either
      // the result or a suspension marker, and the continuation later receives Unit.
      return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
         @Override
         public Unit call() {
            StringBuilder _sb = StringUtil.newStringBuilder();
            _sb.append("UPDATE CrashStats SET syncFailedCounter = syncFailedCounter + 1 WHERE rowId in (");
            StringUtil.appendPlaceholders(_sb, rowIds.size());
            _sb.append(")");
            String _sql = _sb.toString();
            // The statement is compiled before the transaction opens and executed inside it.
            SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
            int _argIndex = 1;
            for (Integer _item : (List<Integer>) rowIds) {
               if (_item == null) {
                  _stmt.bindNull(_argIndex);
               } else {
                  _stmt.bindLong(_argIndex, _item);
               }

               ++_argIndex;
            }

            // The commit happens only if executeUpdateDelete returns; an exception skips
            // setTransactionSuccessful, so endTransaction in finally rolls the change back.
            __db.beginTransaction();
            try {
               _stmt.executeUpdateDelete();
               __db.setTransactionSuccessful();
               return Unit.INSTANCE;
            } finally {
               __db.endTransaction();
            }
         }
      }, continuation);
   }

   /**
    * Sets lastAttemptTimestamp to one value on every listed row. The timestamp takes parameter 1,
    * so ids start at index 2: for [4, 7] they bind at 2 and 3.
    */
   @Override
   public Object updateLastAttemptTimestamp(final List rowIds, final long timestamp, Continuation continuation) {
      return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
         @Override
         public Unit call() {
            StringBuilder _sb = StringUtil.newStringBuilder();
            _sb.append("UPDATE CrashStats SET lastAttemptTimestamp = ");
            _sb.append("?");
            _sb.append(" WHERE rowId IN (");
            StringUtil.appendPlaceholders(_sb, rowIds.size());
            _sb.append(")");
            String _sql = _sb.toString();
            SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
            _stmt.bindLong(1, timestamp);
            int _argIndex = 2;
            for (Integer _item : (List<Integer>) rowIds) {
               if (_item == null) {
                  _stmt.bindNull(_argIndex);
               } else {
                  _stmt.bindLong(_argIndex, _item);
               }

               ++_argIndex;
            }

            __db.beginTransaction();
            try {
               _stmt.executeUpdateDelete();
               __db.setTransactionSuccessful();
               return Unit.INSTANCE;
            } finally {
               __db.endTransaction();
            }
         }
      }, continuation);
   }

   /**
    * Updates each entity by its row id inside one transaction, so an exception part way through
    * leaves none of the list applied. The count of changed rows from handleMultiple is not passed
    * back.
    */
   @Override
   public Object updateAll(final List crashStats, Continuation continuation) {
      return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
         @Override
         public Unit call() {
            __db.beginTransaction();
            try {
               __updateAdapterOfCrashStats.handleMultiple(crashStats);
               __db.setTransactionSuccessful();
               return Unit.INSTANCE;
            } finally {
               __db.endTransaction();
            }
         }
      }, continuation);
   }

   /**
    * Removes rows whose retryCount has reached 5, in its own transaction.
    */
   @Override
   public Object deleteRetriedCrashes(Continuation continuation) {
      return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
         @Override
         public Unit call() {
            // The shared statement is acquired here and released in finally even when the delete
            // throws, so later calls can acquire it again.
            SupportSQLiteStatement _stmt = __preparedStmtOfDeleteRetriedSyncs.acquire();
            __db.beginTransaction();
            try {
               _stmt.executeUpdateDelete();
               __db.setTransactionSuccessful();
               return Unit.INSTANCE;
            } finally {
               __db.endTransaction();
               __preparedStmtOfDeleteRetriedSyncs.release(_stmt);
            }
         }
      }, continuation);
   }

   /**
    * Lowers retryCount and stamps lastAttemptTimestamp on each listed row in a single UPDATE. The
    * timestamp binds at 1 and the ids start at 2.
    */
   @Override
   public Object decrementRetryCount(final List rowIds, final long timestamp, Continuation continuation) {
      return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
         @Override
         public Unit call() {
            StringBuilder _sb = StringUtil.newStringBuilder();
            // The CASE floors the counter at 0: a retryCount of 2 becomes 1, and 0 stays 0 instead
            // of going to -1.
            _sb.append("UPDATE CrashStats SET retryCount = CASE WHEN retryCount > 0 THEN retryCount - 1 ELSE 0 END, lastAttemptTimestamp =");
            _sb.append("?");
            _sb.append("  WHERE rowId IN (");
            StringUtil.appendPlaceholders(_sb, rowIds.size());
            _sb.append(")");
            String _sql = _sb.toString();
            SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
            _stmt.bindLong(1, timestamp);
            int _argIndex = 2;
            for (Integer _item : (List<Integer>) rowIds) {
               if (_item == null) {
                  _stmt.bindNull(_argIndex);
               } else {
                  _stmt.bindLong(_argIndex, _item);
               }

               ++_argIndex;
            }

            __db.beginTransaction();
            try {
               _stmt.executeUpdateDelete();
               __db.setTransactionSuccessful();
               return Unit.INSTANCE;
            } finally {
               __db.endTransaction();
            }
         }
      }, continuation);
   }

   /**
    * Unlike the writes, the query is built and bound on the calling thread before execute, and
    * only the cursor work runs in the callable. Ids with no row are skipped, so the list can be
    * shorter than rowIds. It is empty, not null, when nothing matches.
    */
   @Override
   public Object getByRowIds(List rowIds, Continuation continuation) {
      StringBuilder _sb = StringUtil.newStringBuilder();
      _sb.append("SELECT * FROM CrashStats WHERE rowId IN (");
      int _inputSize = rowIds.size();
      StringUtil.appendPlaceholders(_sb, _inputSize);
      // RoomSQLiteQuery.acquire takes a pooled query sized for _inputSize arguments; release in
      // the callable's finally block hands it back.
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sb.append(")").toString(), _inputSize);
      int _argIndex = 1;
      for (Integer _item : (List<Integer>) rowIds) {
         if (_item == null) {
            _statement.bindNull(_argIndex);
         } else {
            _statement.bindLong(_argIndex, _item);
         }

         ++_argIndex;
      }

      // The signal lets cancelling the coroutine cancel the running query; false means no
      // transaction is opened for this read.
      CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
      return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<CrashStats>>() {
         @Override
         public List<CrashStats> call() {
            Cursor _cursor = DBUtil.query(__db, _statement, false, null);
            List<CrashStats> _result;
            try {
               // Columns are looked up by name, so the column order of SELECT * does not matter; a
               // missing column makes getColumnIndexOrThrow throw.
               int _cursorIndexOfDeviceRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceRowId");
               int _cursorIndexOfUserRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "userRowId");
               int _cursorIndexOfSignalCount = CursorUtil.getColumnIndexOrThrow(_cursor, "rowId");
               int _cursorIndexOfDetails = CursorUtil.getColumnIndexOrThrow(_cursor, "crashJson");
               int _cursorIndexOfCrashCount = CursorUtil.getColumnIndexOrThrow(_cursor, "syncFailedCounter");
               int _cursorIndexOfLastCrashTime = CursorUtil.getColumnIndexOrThrow(_cursor, "sessionStartTime");
               int _cursorIndexOfExceptionCount = CursorUtil.getColumnIndexOrThrow(_cursor, "retryCount");
               int _cursorIndexOfFirstCrashTime = CursorUtil.getColumnIndexOrThrow(_cursor, "firstAttemptTimestamp");
               int _cursorIndexOfLastSeenTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastAttemptTimestamp");
               _result = new ArrayList<>(_cursor.getCount());
               while (_cursor.moveToNext()) {
                  int _tmpDeviceRowId = _cursor.getInt(_cursorIndexOfDeviceRowId);
                  int _tmpUserRowId = _cursor.getInt(_cursorIndexOfUserRowId);
                  // Device and user row ids go through the constructor and the rest arrive by
                  // setters. The id and the two counters are read as int, and the three time
                  // columns as long.
                  CrashStats _item = new CrashStats(_tmpDeviceRowId, _tmpUserRowId);
                  _item.setSignalCount(_cursor.getInt(_cursorIndexOfSignalCount));
                  _item.setDetails(_cursor.isNull(_cursorIndexOfDetails) ? null : _cursor.getString(_cursorIndexOfDetails));
                  _item.setCrashCount(_cursor.getInt(_cursorIndexOfCrashCount));
                  _item.setLastCrashTime(_cursor.getLong(_cursorIndexOfLastCrashTime));
                  _item.setExceptionCount(_cursor.getInt(_cursorIndexOfExceptionCount));
                  _item.setFirstCrashTime(_cursor.getLong(_cursorIndexOfFirstCrashTime));
                  _item.setLastSeenTime(_cursor.getLong(_cursorIndexOfLastSeenTime));
                  _result.add(_item);
               }
            } finally {
               // Closing the cursor and releasing the query in finally keeps the pooled query
               // reusable even when mapping throws.
               _cursor.close();
               _statement.release();
            }

            return _result;
         }
      }, continuation);
   }

   /**
    * Returns the number of stored rows. An empty table gives 0, not null, because COUNT(*) returns
    * one row even then.
    */
   @Override
   public Object getCount(Continuation continuation) {
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM CrashStats", 0);
      CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
      return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
         @Override
         public Integer call() {
            Cursor _cursor = DBUtil.query(__db, _statement, false, null);
            try {
               return _cursor.moveToFirst() && !_cursor.isNull(0) ? Integer.valueOf(_cursor.getInt(0)) : null;
            } finally {
               _cursor.close();
               _statement.release();
            }
         }
      }, continuation);
   }

   /**
    * Deletes rows whose syncFailedCounter is at least minFailures; with 0, every row with a
    * counter of 0 or more goes.
    */
   @Override
   public Object deleteFailedAtLeast(final int minFailures, Continuation continuation) {
      return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
         @Override
         public Unit call() {
            SupportSQLiteStatement _stmt = __preparedStmtOfDeleteFailedSyncs.acquire();
            _stmt.bindLong(1, minFailures);
            __db.beginTransaction();
            try {
               _stmt.executeUpdateDelete();
               __db.setTransactionSuccessful();
               return Unit.INSTANCE;
            } finally {
               __db.endTransaction();
               __preparedStmtOfDeleteFailedSyncs.release(_stmt);
            }
         }
      }, continuation);
   }

   /**
    * Inserts one row and returns the row id SQLite reports for it, boxed as Long. A constraint
    * clash throws, and the transaction rolls back.
    */
   @Override
   public Object insert(final CrashStats entity, Continuation continuation) {
      return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
         @Override
         public Long call() {
            __db.beginTransaction();
            try {
               long _result = __insertAdapterOfCrashStats.insertAndReturnId(entity);
               __db.setTransactionSuccessful();
               return _result;
            } finally {
               __db.endTransaction();
            }
         }
      }, continuation);
   }

   /**
    * Returns the first row matching deviceRowId, userRowId and firstAttemptTimestamp whose rowId
    * is strictly greater than the rowId argument, or null. With rowId 10, a row with id 10 is
    * skipped and 11 qualifies. There is no ORDER BY, so SQLite decides which of several matches
    * comes back.
    */
   @Override
   public Object findOne(int deviceRowId, int userRowId, int rowId, long firstAttemptTimestamp, Continuation continuation) {
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM CrashStats WHERE deviceRowId = ? AND firstAttemptTimestamp =? AND userRowId = ? AND rowId > ? AND firstAttemptTimestamp =? LIMIT 1",
            5);
      // Binds follow the order of the ? marks in the SQL, not the parameter list.
      // firstAttemptTimestamp fills both slot 2 and slot 5, userRowId slot 3, and rowId slot 4.
      _statement.bindLong(1, deviceRowId);
      _statement.bindLong(2, firstAttemptTimestamp);
      _statement.bindLong(3, userRowId);
      _statement.bindLong(4, rowId);
      _statement.bindLong(5, firstAttemptTimestamp);
      CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
      return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<CrashStats>() {
         @Override
         public CrashStats call() {
            CrashStats _result = null;
            Cursor _cursor = DBUtil.query(__db, _statement, false, null);
            try {
               int _cursorIndexOfDeviceRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceRowId");
               int _cursorIndexOfUserRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "userRowId");
               int _cursorIndexOfSignalCount = CursorUtil.getColumnIndexOrThrow(_cursor, "rowId");
               int _cursorIndexOfDetails = CursorUtil.getColumnIndexOrThrow(_cursor, "crashJson");
               int _cursorIndexOfCrashCount = CursorUtil.getColumnIndexOrThrow(_cursor, "syncFailedCounter");
               int _cursorIndexOfLastCrashTime = CursorUtil.getColumnIndexOrThrow(_cursor, "sessionStartTime");
               int _cursorIndexOfExceptionCount = CursorUtil.getColumnIndexOrThrow(_cursor, "retryCount");
               int _cursorIndexOfFirstCrashTime = CursorUtil.getColumnIndexOrThrow(_cursor, "firstAttemptTimestamp");
               int _cursorIndexOfLastSeenTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastAttemptTimestamp");
               // Only the first cursor row is read; with no row _result stays null.
               if (_cursor.moveToFirst()) {
                  int _tmpDeviceRowId = _cursor.getInt(_cursorIndexOfDeviceRowId);
                  int _tmpUserRowId = _cursor.getInt(_cursorIndexOfUserRowId);
                  _result = new CrashStats(_tmpDeviceRowId, _tmpUserRowId);
                  _result.setSignalCount(_cursor.getInt(_cursorIndexOfSignalCount));
                  _result.setDetails(_cursor.isNull(_cursorIndexOfDetails) ? null : _cursor.getString(_cursorIndexOfDetails));
                  _result.setCrashCount(_cursor.getInt(_cursorIndexOfCrashCount));
                  _result.setLastCrashTime(_cursor.getLong(_cursorIndexOfLastCrashTime));
                  _result.setExceptionCount(_cursor.getInt(_cursorIndexOfExceptionCount));
                  _result.setFirstCrashTime(_cursor.getLong(_cursorIndexOfFirstCrashTime));
                  _result.setLastSeenTime(_cursor.getLong(_cursorIndexOfLastSeenTime));
               }
            } finally {
               _cursor.close();
               _statement.release();
            }

            return _result;
         }
      }, continuation);
   }

   /**
    * Returns one CrashKey per distinct (deviceRowId, userRowId, firstAttemptTimestamp) triple:
    * rows (1,2,100), (1,2,100) and (1,3,100) yield two keys.
    */
   @Override
   public Object getDistinctKeys(Continuation continuation) {
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT deviceRowId, userRowId, firstAttemptTimestamp FROM CrashStats GROUP BY deviceRowId, userRowId, firstAttemptTimestamp",
            0);
      CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
      return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<CrashKey>>() {
         @Override
         public List<CrashKey> call() {
            Cursor _cursor = DBUtil.query(__db, _statement, false, null);
            List<CrashKey> _result;
            try {
               _result = new ArrayList<>(_cursor.getCount());
               while (_cursor.moveToNext()) {
                  // Columns are read by position and must match the SELECT list order, so
                  // reordering that list means changing these indexes.
                  int _tmpDeviceRowId = _cursor.getInt(0);
                  int _tmpUserRowId = _cursor.getInt(1);
                  long _tmpFirstAttemptTimestamp = _cursor.getLong(2);
                  _result.add(new CrashKey(_tmpDeviceRowId, _tmpUserRowId, _tmpFirstAttemptTimestamp));
               }
            } finally {
               _cursor.close();
               _statement.release();
            }

            return _result;
         }
      }, continuation);
   }

   /**
    * Deletes rows whose sessionStartTime is before the cutoff, leaving rows with 0; the shared
    * statement's query holds the worked case.
    */
   @Override
   public Object deleteOlderThan(final long sessionStartTime, Continuation continuation) {
      return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
         @Override
         public Unit call() {
            // Acquire and release pair up as in the other shared deletes, with release in finally.
            SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOldSessions.acquire();
            _stmt.bindLong(1, sessionStartTime);
            __db.beginTransaction();
            try {
               _stmt.executeUpdateDelete();
               __db.setTransactionSuccessful();
               return Unit.INSTANCE;
            } finally {
               __db.endTransaction();
               __preparedStmtOfDeleteOldSessions.release(_stmt);
            }
         }
      }, continuation);
   }

   /**
    * Deletes the listed rows by id, using the same placeholder expansion as the updates. Ids with
    * no row are ignored, and an empty list deletes nothing.
    */
   @Override
   public Object deleteByRowIds(final List rowIds, Continuation continuation) {
      return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
         @Override
         public Unit call() {
            StringBuilder _sb = StringUtil.newStringBuilder();
            _sb.append("DELETE FROM CrashStats WHERE rowId IN (");
            StringUtil.appendPlaceholders(_sb, rowIds.size());
            _sb.append(")");
            String _sql = _sb.toString();
            SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
            int _argIndex = 1;
            for (Integer _item : (List<Integer>) rowIds) {
               if (_item == null) {
                  _stmt.bindNull(_argIndex);
               } else {
                  _stmt.bindLong(_argIndex, _item);
               }

               ++_argIndex;
            }

            __db.beginTransaction();
            try {
               _stmt.executeUpdateDelete();
               __db.setTransactionSuccessful();
               return Unit.INSTANCE;
            } finally {
               __db.endTransaction();
            }
         }
      }, continuation);
   }
}
