/*
 * Stores and reads knowledge-base article rows in the SolutionDetails SQLite table through Room,
 * copying each row into a DeskSolutionResponse and back. The constructor builds an insertion
 * adapter, an update adapter and two shared DELETE statements once, all against the same
 * RoomDatabase. Each write method wraps its statement in beginTransaction,
 * setTransactionSuccessful and endTransaction on that database. Each read method acquires a pooled
 * RoomSQLiteQuery, binds its placeholders in order, looks up the fifteen column indexes by name
 * and maps rows into new objects. It then closes the cursor and releases the query. The search
 * methods differ only in how many LIKE patterns they bind and whether they exclude one solutionId.
 */
package com.zoho.deskportalsdk.android.localdata;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import androidx.sqlite.db.SupportSQLiteStatement;

import com.zoho.deskportalsdk.android.network.DeskSolutionResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * All SQL text, parameter binding and cursor-to-object mapping for SolutionDetails live in this
 * class. Renaming or reordering a column therefore means editing the statement strings, both
 * bind() bodies and every read block together. The adapter fields are declared with raw types, and
 * calls on them such as insert(article) raise unchecked warnings, which the annotation silences.
 */
@SuppressWarnings("unchecked")
public class DeskKBArticleDAO_Impl extends DeskKBArticleDAO {
  /**
   * The database every adapter, shared statement and query in this class runs against. The
   * transaction calls in each write method are made on this same object, so the statement each one
   * executes runs inside that transaction.
   */
  private final RoomDatabase __db;

  /**
   * Built once in the constructor and reused for every insert; its createQuery() supplies the SQL
   * text.
   */
  private final EntityInsertionAdapter __insertionAdapterOfDeskSolutionResponse;

  /**
   * Built once in the constructor; its createQuery() supplies the UPDATE text, whose last
   * placeholder is the key.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfDeskSolutionResponse;

  /**
   * Compiled DELETE shared across calls to deleteByCategoryId. acquire() hands out the statement
   * and release() must follow. Its single placeholder is bound again on every call, before
   * execution.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByCategoryId;

  /**
   * Compiled DELETE with no WHERE clause, shared across calls to deleteAllArticles. Running it
   * removes every row in the table, whatever the category.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllArticles;

  /**
   * Only supplies SQL text and bind logic to the four helper objects. None of them touches the
   * database until a DAO method below calls insert, handle, acquire or query.
   */
  public DeskKBArticleDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDeskSolutionResponse = new EntityInsertionAdapter<DeskSolutionResponse>(__db) {
      @Override
      public String createQuery() {
        // Fifteen columns are listed and fifteen placeholders follow, matched by position to the
        // bind calls below. nullif(?, 0) turns a bound 0 into SQL NULL and passes any other value
        // through unchanged, so 0 is written as NULL and 12 is written as 12. With OR REPLACE, a
        // new row that clashes with an existing row on a unique constraint deletes that row
        // instead of failing.
        return "INSERT OR REPLACE INTO `SolutionDetails`(`_id`,`modifiedTime`,`solution`,`summary`,`disLikeVotes`,`createdTime`,`likeVotes`,`solutionId`,`solutionTitle`,`categoryId`,`createdId`,`createdName`,`createdTimeInMillis`,`modifiedTimeInMillis`,`likeOrDislike`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DeskSolutionResponse value) {
        // Slot 1 feeds nullif(?, 0), so an object whose position is 0 reaches _id as NULL.
        stmt.bindLong(1, value.getPosition());
        if (value.getModifiedTime() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getModifiedTime());
        }
        if (value.getAnswer() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAnswer());
        }
        if (value.getSummary() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSummary());
        }
        // The counts and ids bound in this method have no null branch; each is written as an
        // integer.
        stmt.bindLong(5, value.getDislikeCount());
        if (value.getCreatedTime() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCreatedTime());
        }
        stmt.bindLong(7, value.getLikeCount());
        // The object's id is written to solutionId, the column that getArticleById looks up by and
        // that the search methods use for their exclusion clause. The position is written to _id.
        stmt.bindLong(8, value.getId());
        if (value.getTitle() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getTitle());
        }
        // categoryId is the column that deleteByCategoryId and getArticlesByCategoryId match on.
        stmt.bindLong(10, value.getCategoryId());
        stmt.bindLong(11, value.getAuthorId());
        if (value.getAuthorName() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getAuthorName());
        }
        // Slot 13 pairs timestamp with createdTimeInMillis, and slot 14 pairs answerId with
        // modifiedTimeInMillis. The read methods use the same pairing, so both values come back
        // into the fields they were written from.
        stmt.bindLong(13, value.getTimestamp());
        stmt.bindLong(14, value.getAnswerId());
        stmt.bindLong(15, value.getVoteState());
      }
    };
    this.__updateAdapterOfDeskSolutionResponse = new EntityDeletionOrUpdateAdapter<DeskSolutionResponse>(__db) {
      @Override
      public String createQuery() {
        // Uses the same fifteen SET columns in the same order as the insert, plus a sixteenth
        // placeholder for the WHERE key on _id. OR REPLACE lets the update displace another row
        // that would otherwise violate a unique constraint.
        return "UPDATE OR REPLACE `SolutionDetails` SET `_id` = ?,`modifiedTime` = ?,`solution` = ?,`summary` = ?,`disLikeVotes` = ?,`createdTime` = ?,`likeVotes` = ?,`solutionId` = ?,`solutionTitle` = ?,`categoryId` = ?,`createdId` = ?,`createdName` = ?,`createdTimeInMillis` = ?,`modifiedTimeInMillis` = ?,`likeOrDislike` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DeskSolutionResponse value) {
        stmt.bindLong(1, value.getPosition());
        if (value.getModifiedTime() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getModifiedTime());
        }
        if (value.getAnswer() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAnswer());
        }
        if (value.getSummary() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSummary());
        }
        stmt.bindLong(5, value.getDislikeCount());
        if (value.getCreatedTime() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCreatedTime());
        }
        stmt.bindLong(7, value.getLikeCount());
        stmt.bindLong(8, value.getId());
        if (value.getTitle() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getTitle());
        }
        stmt.bindLong(10, value.getCategoryId());
        stmt.bindLong(11, value.getAuthorId());
        if (value.getAuthorName() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getAuthorName());
        }
        stmt.bindLong(13, value.getTimestamp());
        stmt.bindLong(14, value.getAnswerId());
        stmt.bindLong(15, value.getVoteState());
        // The WHERE key is the object's position, the same value written to _id in slot 1. The
        // update therefore targets the row whose _id equals position and leaves _id as it was. For
        // example, position 5 rewrites the row with _id 5; if no such row exists, nothing changes.
        stmt.bindLong(16, value.getPosition());
      }
    };
    this.__preparedStmtOfDeleteByCategoryId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // One placeholder, bound by deleteByCategoryId on each call. Rows in other categories stay
        // in place.
        final String _query = "DELETE FROM SolutionDetails WHERE categoryId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllArticles = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Has no placeholder, so deleteAllArticles binds nothing before executing it.
        final String _query = "DELETE FROM SolutionDetails";
        return _query;
      }
    };
  }

  @Override
  public void replaceArticles(final long categoryId,
      final ArrayList<DeskSolutionResponse> articles) {
    // The body sits between beginTransaction() and setTransactionSuccessful(). The latter is
    // reached only if super.replaceArticles returns normally, while endTransaction() in finally
    // runs on every path, including when the body throws.
    __db.beginTransaction();
    try {
      // Any statements the parent implementation runs on this database from this thread fall
      // inside the transaction opened above, so they are committed or abandoned together.
      super.replaceArticles(categoryId, articles);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllArticles() {
    // The statement from acquire() is used only inside this method and is passed to release() in
    // finally on every path, after endTransaction().
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllArticles.acquire();
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of removed rows, which this method discards. An
      // already empty table is not an error and still commits.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllArticles.release(_stmt);
    }
  }

  @Override
  public void deleteByCategoryId(final long categoryId) {
    // The same statement object serves every call, so its single placeholder is bound again each
    // time, before it executes.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByCategoryId.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, categoryId);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction runs before release, so the statement goes back to the shared holder only
      // after the transaction is closed. This happens whether the delete succeeded or threw.
      __db.endTransaction();
      __preparedStmtOfDeleteByCategoryId.release(_stmt);
    }
  }

  /**
   * Looks up by the solutionId column, not by _id. If several rows share that solutionId, only the
   * first row the cursor yields is mapped. With no match, the method returns null rather than
   * throwing.
   */
  @Override
  public DeskSolutionResponse getArticleById(final long answerId) {
    final String _sql = "SELECT * FROM SolutionDetails WHERE solutionId = ?";
    // The pooled query is sized for exactly one argument, matching the one placeholder in the SQL.
    // The release() call in finally returns it to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The answerId argument is compared with solutionId, the column the insert fills from getId().
    _statement.bindLong(_argIndex, answerId);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indexes are resolved by name once, before any row is read. getColumnIndexOrThrow
      // throws IllegalArgumentException if a name is missing from the result set, so a column
      // renamed in the table but not here fails at this point.
      final int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfModifiedTime = _cursor.getColumnIndexOrThrow("modifiedTime");
      final int _cursorIndexOfAnswer = _cursor.getColumnIndexOrThrow("solution");
      final int _cursorIndexOfSummary = _cursor.getColumnIndexOrThrow("summary");
      final int _cursorIndexOfDislikeCount = _cursor.getColumnIndexOrThrow("disLikeVotes");
      final int _cursorIndexOfCreatedTime = _cursor.getColumnIndexOrThrow("createdTime");
      final int _cursorIndexOfLikeCount = _cursor.getColumnIndexOrThrow("likeVotes");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("solutionId");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("solutionTitle");
      final int _cursorIndexOfCategoryId = _cursor.getColumnIndexOrThrow("categoryId");
      final int _cursorIndexOfAuthorId = _cursor.getColumnIndexOrThrow("createdId");
      final int _cursorIndexOfAuthorName = _cursor.getColumnIndexOrThrow("createdName");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("createdTimeInMillis");
      // modifiedTimeInMillis is read back into answerId, mirroring slot 14 of both bind methods.
      final int _cursorIndexOfAnswerId = _cursor.getColumnIndexOrThrow("modifiedTimeInMillis");
      final int _cursorIndexOfVoteState = _cursor.getColumnIndexOrThrow("likeOrDislike");
      final DeskSolutionResponse _result;
      // moveToFirst returns false on an empty result, which selects the null branch below.
      if(_cursor.moveToFirst()) {
        _result = new DeskSolutionResponse();
        // Each column goes back into the field it was written from. For example, solution goes
        // into answer, solutionId into id and likeOrDislike into voteState.
        _result.setPosition(_cursor.getInt(_cursorIndexOfPosition));
        _result.setModifiedTime(_cursor.getString(_cursorIndexOfModifiedTime));
        _result.setAnswer(_cursor.getString(_cursorIndexOfAnswer));
        _result.setSummary(_cursor.getString(_cursorIndexOfSummary));
        _result.setDislikeCount(_cursor.getInt(_cursorIndexOfDislikeCount));
        _result.setCreatedTime(_cursor.getString(_cursorIndexOfCreatedTime));
        _result.setLikeCount(_cursor.getInt(_cursorIndexOfLikeCount));
        _result.setId(_cursor.getLong(_cursorIndexOfId));
        _result.setTitle(_cursor.getString(_cursorIndexOfTitle));
        _result.setCategoryId(_cursor.getLong(_cursorIndexOfCategoryId));
        _result.setAuthorId(_cursor.getLong(_cursorIndexOfAuthorId));
        _result.setAuthorName(_cursor.getString(_cursorIndexOfAuthorName));
        _result.setTimestamp(_cursor.getLong(_cursorIndexOfTimestamp));
        _result.setAnswerId(_cursor.getLong(_cursorIndexOfAnswerId));
        _result.setVoteState(_cursor.getInt(_cursorIndexOfVoteState));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the query is released. This happens on the found path, on the
      // not-found path and when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every row whose categoryId equals the argument. Order is whatever SQLite produces,
   * since the SQL has no ORDER BY. An unknown category yields an empty list, never null.
   */
  @Override
  public List<DeskSolutionResponse> getArticlesByCategoryId(final long categoryId) {
    final String _sql = "SELECT * FROM SolutionDetails WHERE categoryId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, categoryId);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Resolves the same fifteen names as getArticleById. Every read method must be kept in step
      // with the table's column names.
      final int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfModifiedTime = _cursor.getColumnIndexOrThrow("modifiedTime");
      final int _cursorIndexOfAnswer = _cursor.getColumnIndexOrThrow("solution");
      final int _cursorIndexOfSummary = _cursor.getColumnIndexOrThrow("summary");
      final int _cursorIndexOfDislikeCount = _cursor.getColumnIndexOrThrow("disLikeVotes");
      final int _cursorIndexOfCreatedTime = _cursor.getColumnIndexOrThrow("createdTime");
      final int _cursorIndexOfLikeCount = _cursor.getColumnIndexOrThrow("likeVotes");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("solutionId");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("solutionTitle");
      final int _cursorIndexOfCategoryId = _cursor.getColumnIndexOrThrow("categoryId");
      final int _cursorIndexOfAuthorId = _cursor.getColumnIndexOrThrow("createdId");
      final int _cursorIndexOfAuthorName = _cursor.getColumnIndexOrThrow("createdName");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("createdTimeInMillis");
      final int _cursorIndexOfAnswerId = _cursor.getColumnIndexOrThrow("modifiedTimeInMillis");
      final int _cursorIndexOfVoteState = _cursor.getColumnIndexOrThrow("likeOrDislike");
      // Capacity is preset from getCount so the list never grows while it fills; three matching
      // rows give a capacity of 3.
      final List<DeskSolutionResponse> _result = new ArrayList<DeskSolutionResponse>(_cursor.getCount());
      // The cursor starts before the first row, so the first moveToNext lands on row one. The loop
      // ends once moveToNext returns false.
      while(_cursor.moveToNext()) {
        final DeskSolutionResponse _item;
        _item = new DeskSolutionResponse();
        _item.setPosition(_cursor.getInt(_cursorIndexOfPosition));
        _item.setModifiedTime(_cursor.getString(_cursorIndexOfModifiedTime));
        _item.setAnswer(_cursor.getString(_cursorIndexOfAnswer));
        _item.setSummary(_cursor.getString(_cursorIndexOfSummary));
        _item.setDislikeCount(_cursor.getInt(_cursorIndexOfDislikeCount));
        _item.setCreatedTime(_cursor.getString(_cursorIndexOfCreatedTime));
        _item.setLikeCount(_cursor.getInt(_cursorIndexOfLikeCount));
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        _item.setTitle(_cursor.getString(_cursorIndexOfTitle));
        _item.setCategoryId(_cursor.getLong(_cursorIndexOfCategoryId));
        _item.setAuthorId(_cursor.getLong(_cursorIndexOfAuthorId));
        _item.setAuthorName(_cursor.getString(_cursorIndexOfAuthorName));
        _item.setTimestamp(_cursor.getLong(_cursorIndexOfTimestamp));
        _item.setAnswerId(_cursor.getLong(_cursorIndexOfAnswerId));
        _item.setVoteState(_cursor.getInt(_cursorIndexOfVoteState));
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor and the pooled query are released here even if mapping a row throws partway
      // through the loop.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * The SQL has no category condition. It matches rows where summary, solution or solutionTitle is
   * LIKE the query, and it drops the row whose solutionId equals the first argument.
   */
  @Override
  public List<DeskSolutionResponse> queryArticlesByCategory(final long solutionId, final String query) {
    // Patterns are bound exactly as passed, so the caller supplies any % or _ wildcards. For
    // example, "%wifi%" matches a summary that contains wifi, while "wifi" matches only a summary
    // equal to it, ignoring ASCII case as SQLite's LIKE does by default. The solutionId clause
    // removes one article: passing 42 drops the row with solutionId 42.
    final String _sql = "SELECT * FROM SolutionDetails WHERE (summary LIKE ?  or solution LIKE ? or solutionTitle LIKE ?) AND (solutionId!= ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    // A null query is bound as NULL, and LIKE NULL is never true. With all three slots null, the
    // method returns an empty list.
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, query);
    }
    _argIndex = 2;
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, query);
    }
    _argIndex = 3;
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, query);
    }
    _argIndex = 4;
    // Slot 4 is bound last because the exclusion placeholder follows the three pattern
    // placeholders in the SQL text.
    _statement.bindLong(_argIndex, solutionId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfModifiedTime = _cursor.getColumnIndexOrThrow("modifiedTime");
      final int _cursorIndexOfAnswer = _cursor.getColumnIndexOrThrow("solution");
      final int _cursorIndexOfSummary = _cursor.getColumnIndexOrThrow("summary");
      final int _cursorIndexOfDislikeCount = _cursor.getColumnIndexOrThrow("disLikeVotes");
      final int _cursorIndexOfCreatedTime = _cursor.getColumnIndexOrThrow("createdTime");
      final int _cursorIndexOfLikeCount = _cursor.getColumnIndexOrThrow("likeVotes");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("solutionId");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("solutionTitle");
      final int _cursorIndexOfCategoryId = _cursor.getColumnIndexOrThrow("categoryId");
      final int _cursorIndexOfAuthorId = _cursor.getColumnIndexOrThrow("createdId");
      final int _cursorIndexOfAuthorName = _cursor.getColumnIndexOrThrow("createdName");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("createdTimeInMillis");
      final int _cursorIndexOfAnswerId = _cursor.getColumnIndexOrThrow("modifiedTimeInMillis");
      final int _cursorIndexOfVoteState = _cursor.getColumnIndexOrThrow("likeOrDislike");
      // Rows are collected in cursor order; when nothing matches, the list stays empty.
      final List<DeskSolutionResponse> _result = new ArrayList<DeskSolutionResponse>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DeskSolutionResponse _item;
        _item = new DeskSolutionResponse();
        _item.setPosition(_cursor.getInt(_cursorIndexOfPosition));
        _item.setModifiedTime(_cursor.getString(_cursorIndexOfModifiedTime));
        _item.setAnswer(_cursor.getString(_cursorIndexOfAnswer));
        _item.setSummary(_cursor.getString(_cursorIndexOfSummary));
        _item.setDislikeCount(_cursor.getInt(_cursorIndexOfDislikeCount));
        _item.setCreatedTime(_cursor.getString(_cursorIndexOfCreatedTime));
        _item.setLikeCount(_cursor.getInt(_cursorIndexOfLikeCount));
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        _item.setTitle(_cursor.getString(_cursorIndexOfTitle));
        _item.setCategoryId(_cursor.getLong(_cursorIndexOfCategoryId));
        _item.setAuthorId(_cursor.getLong(_cursorIndexOfAuthorId));
        _item.setAuthorName(_cursor.getString(_cursorIndexOfAuthorName));
        _item.setTimestamp(_cursor.getLong(_cursorIndexOfTimestamp));
        _item.setAnswerId(_cursor.getLong(_cursorIndexOfAnswerId));
        _item.setVoteState(_cursor.getInt(_cursorIndexOfVoteState));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * A row matches if any of summary, solution or solutionTitle is LIKE either pattern. query fills
   * slots 1 to 3 and filter fills slots 4 to 6. As in the other searches, the row whose solutionId
   * equals the first argument is excluded, and no category column is consulted.
   */
  @Override
  public List<DeskSolutionResponse> queryArticlesByCategoryAndFilter(final long solutionId,
      final String query, final String filter) {
    final String _sql = "SELECT * FROM SolutionDetails WHERE (summary LIKE ?  OR solution LIKE ? OR solutionTitle LIKE ? OR summary LIKE ?  OR solution LIKE ? OR solutionTitle LIKE ?) AND (solutionId!= ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 7);
    int _argIndex = 1;
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, query);
    }
    _argIndex = 2;
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, query);
    }
    _argIndex = 3;
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, query);
    }
    _argIndex = 4;
    // A null filter disables only the last three alternatives, and rows can still match through
    // the query slots. For example, ("%vpn%", null) returns the same rows as the three-pattern
    // search with the same exclusion.
    if (filter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filter);
    }
    _argIndex = 5;
    if (filter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filter);
    }
    _argIndex = 6;
    if (filter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filter);
    }
    _argIndex = 7;
    // Slot 7, the last placeholder, follows both pattern groups in the SQL.
    _statement.bindLong(_argIndex, solutionId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfModifiedTime = _cursor.getColumnIndexOrThrow("modifiedTime");
      final int _cursorIndexOfAnswer = _cursor.getColumnIndexOrThrow("solution");
      final int _cursorIndexOfSummary = _cursor.getColumnIndexOrThrow("summary");
      final int _cursorIndexOfDislikeCount = _cursor.getColumnIndexOrThrow("disLikeVotes");
      final int _cursorIndexOfCreatedTime = _cursor.getColumnIndexOrThrow("createdTime");
      final int _cursorIndexOfLikeCount = _cursor.getColumnIndexOrThrow("likeVotes");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("solutionId");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("solutionTitle");
      final int _cursorIndexOfCategoryId = _cursor.getColumnIndexOrThrow("categoryId");
      final int _cursorIndexOfAuthorId = _cursor.getColumnIndexOrThrow("createdId");
      final int _cursorIndexOfAuthorName = _cursor.getColumnIndexOrThrow("createdName");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("createdTimeInMillis");
      final int _cursorIndexOfAnswerId = _cursor.getColumnIndexOrThrow("modifiedTimeInMillis");
      final int _cursorIndexOfVoteState = _cursor.getColumnIndexOrThrow("likeOrDislike");
      final List<DeskSolutionResponse> _result = new ArrayList<DeskSolutionResponse>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DeskSolutionResponse _item;
        _item = new DeskSolutionResponse();
        _item.setPosition(_cursor.getInt(_cursorIndexOfPosition));
        _item.setModifiedTime(_cursor.getString(_cursorIndexOfModifiedTime));
        _item.setAnswer(_cursor.getString(_cursorIndexOfAnswer));
        _item.setSummary(_cursor.getString(_cursorIndexOfSummary));
        _item.setDislikeCount(_cursor.getInt(_cursorIndexOfDislikeCount));
        _item.setCreatedTime(_cursor.getString(_cursorIndexOfCreatedTime));
        _item.setLikeCount(_cursor.getInt(_cursorIndexOfLikeCount));
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        _item.setTitle(_cursor.getString(_cursorIndexOfTitle));
        _item.setCategoryId(_cursor.getLong(_cursorIndexOfCategoryId));
        _item.setAuthorId(_cursor.getLong(_cursorIndexOfAuthorId));
        _item.setAuthorName(_cursor.getString(_cursorIndexOfAuthorName));
        _item.setTimestamp(_cursor.getLong(_cursorIndexOfTimestamp));
        _item.setAnswerId(_cursor.getLong(_cursorIndexOfAnswerId));
        _item.setVoteState(_cursor.getInt(_cursorIndexOfVoteState));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Ten placeholders repeat the triple summary, solution, solutionTitle three times, then end with
   * solutionId. query is bound to slots 1 and 2 only, so it is compared with summary and solution.
   * filter takes slots 3 to 6 (solutionTitle, summary, solution, solutionTitle). secondFilter
   * takes slots 7 to 9 (summary, solution, solutionTitle).
   */
  @Override
  public List<DeskSolutionResponse> queryArticlesByCategoryWithFilters(final long solutionId,
      final String query, final String filter, final String secondFilter) {
    final String _sql = "SELECT * FROM SolutionDetails WHERE (summary LIKE ?  or solution LIKE ? or solutionTitle LIKE ? or summary LIKE ?  or solution LIKE ? or solutionTitle LIKE ? or summary LIKE ?  or solution LIKE ? or solutionTitle LIKE ?) AND (solutionId!= ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 10);
    int _argIndex = 1;
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, query);
    }
    _argIndex = 2;
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, query);
    }
    _argIndex = 3;
    // Each slot is bound on its own. A null pattern makes its LIKE unknown, and OR still yields
    // true when another alternative matches.
    if (filter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filter);
    }
    _argIndex = 4;
    if (filter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filter);
    }
    _argIndex = 5;
    if (filter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filter);
    }
    _argIndex = 6;
    if (filter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filter);
    }
    _argIndex = 7;
    if (secondFilter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, secondFilter);
    }
    _argIndex = 8;
    if (secondFilter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, secondFilter);
    }
    _argIndex = 9;
    if (secondFilter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, secondFilter);
    }
    _argIndex = 10;
    // solutionId fills slot 10, which belongs to the exclusion clause after the OR group.
    _statement.bindLong(_argIndex, solutionId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfModifiedTime = _cursor.getColumnIndexOrThrow("modifiedTime");
      final int _cursorIndexOfAnswer = _cursor.getColumnIndexOrThrow("solution");
      final int _cursorIndexOfSummary = _cursor.getColumnIndexOrThrow("summary");
      final int _cursorIndexOfDislikeCount = _cursor.getColumnIndexOrThrow("disLikeVotes");
      final int _cursorIndexOfCreatedTime = _cursor.getColumnIndexOrThrow("createdTime");
      final int _cursorIndexOfLikeCount = _cursor.getColumnIndexOrThrow("likeVotes");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("solutionId");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("solutionTitle");
      final int _cursorIndexOfCategoryId = _cursor.getColumnIndexOrThrow("categoryId");
      final int _cursorIndexOfAuthorId = _cursor.getColumnIndexOrThrow("createdId");
      final int _cursorIndexOfAuthorName = _cursor.getColumnIndexOrThrow("createdName");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("createdTimeInMillis");
      final int _cursorIndexOfAnswerId = _cursor.getColumnIndexOrThrow("modifiedTimeInMillis");
      final int _cursorIndexOfVoteState = _cursor.getColumnIndexOrThrow("likeOrDislike");
      final List<DeskSolutionResponse> _result = new ArrayList<DeskSolutionResponse>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DeskSolutionResponse _item;
        _item = new DeskSolutionResponse();
        _item.setPosition(_cursor.getInt(_cursorIndexOfPosition));
        _item.setModifiedTime(_cursor.getString(_cursorIndexOfModifiedTime));
        _item.setAnswer(_cursor.getString(_cursorIndexOfAnswer));
        _item.setSummary(_cursor.getString(_cursorIndexOfSummary));
        _item.setDislikeCount(_cursor.getInt(_cursorIndexOfDislikeCount));
        _item.setCreatedTime(_cursor.getString(_cursorIndexOfCreatedTime));
        _item.setLikeCount(_cursor.getInt(_cursorIndexOfLikeCount));
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        _item.setTitle(_cursor.getString(_cursorIndexOfTitle));
        _item.setCategoryId(_cursor.getLong(_cursorIndexOfCategoryId));
        _item.setAuthorId(_cursor.getLong(_cursorIndexOfAuthorId));
        _item.setAuthorName(_cursor.getString(_cursorIndexOfAuthorName));
        _item.setTimestamp(_cursor.getLong(_cursorIndexOfTimestamp));
        _item.setAnswerId(_cursor.getLong(_cursorIndexOfAnswerId));
        _item.setVoteState(_cursor.getInt(_cursorIndexOfVoteState));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Thirteen placeholders: the triple summary, solution, solutionTitle four times, then
   * solutionId. query is bound to slots 1 and 2 (summary, solution). filter takes slots 3 to 6.
   * secondFilter takes slots 7 to 9 and thirdFilter slots 10 to 12, each covering summary,
   * solution and solutionTitle. The key goes in slot 13.
   */
  @Override
  public List<DeskSolutionResponse> queryArticlesByCategoryWithFilterSet(final long solutionId,
      final String query, final String filter, final String secondFilter,
      final String thirdFilter) {
    final String _sql = "SELECT * FROM SolutionDetails WHERE (summary LIKE ?  or solution LIKE ? or solutionTitle LIKE ? or summary LIKE ?  or solution LIKE ? or solutionTitle LIKE ? or summary LIKE ?  or solution LIKE ? or solutionTitle LIKE ? or summary LIKE ?  or solution LIKE ? or solutionTitle LIKE ?) AND (solutionId!= ?)";
    // The argument count 13 must equal the number of placeholders. Adding a pattern means
    // extending both the SQL and this number, or binding fails.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 13);
    int _argIndex = 1;
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, query);
    }
    _argIndex = 2;
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, query);
    }
    _argIndex = 3;
    if (filter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filter);
    }
    _argIndex = 4;
    if (filter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filter);
    }
    _argIndex = 5;
    if (filter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filter);
    }
    _argIndex = 6;
    if (filter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filter);
    }
    _argIndex = 7;
    if (secondFilter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, secondFilter);
    }
    _argIndex = 8;
    if (secondFilter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, secondFilter);
    }
    _argIndex = 9;
    if (secondFilter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, secondFilter);
    }
    _argIndex = 10;
    if (thirdFilter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, thirdFilter);
    }
    _argIndex = 11;
    if (thirdFilter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, thirdFilter);
    }
    _argIndex = 12;
    if (thirdFilter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, thirdFilter);
    }
    _argIndex = 13;
    _statement.bindLong(_argIndex, solutionId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfModifiedTime = _cursor.getColumnIndexOrThrow("modifiedTime");
      final int _cursorIndexOfAnswer = _cursor.getColumnIndexOrThrow("solution");
      final int _cursorIndexOfSummary = _cursor.getColumnIndexOrThrow("summary");
      final int _cursorIndexOfDislikeCount = _cursor.getColumnIndexOrThrow("disLikeVotes");
      final int _cursorIndexOfCreatedTime = _cursor.getColumnIndexOrThrow("createdTime");
      final int _cursorIndexOfLikeCount = _cursor.getColumnIndexOrThrow("likeVotes");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("solutionId");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("solutionTitle");
      final int _cursorIndexOfCategoryId = _cursor.getColumnIndexOrThrow("categoryId");
      final int _cursorIndexOfAuthorId = _cursor.getColumnIndexOrThrow("createdId");
      final int _cursorIndexOfAuthorName = _cursor.getColumnIndexOrThrow("createdName");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("createdTimeInMillis");
      final int _cursorIndexOfAnswerId = _cursor.getColumnIndexOrThrow("modifiedTimeInMillis");
      final int _cursorIndexOfVoteState = _cursor.getColumnIndexOrThrow("likeOrDislike");
      final List<DeskSolutionResponse> _result = new ArrayList<DeskSolutionResponse>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DeskSolutionResponse _item;
        _item = new DeskSolutionResponse();
        _item.setPosition(_cursor.getInt(_cursorIndexOfPosition));
        _item.setModifiedTime(_cursor.getString(_cursorIndexOfModifiedTime));
        _item.setAnswer(_cursor.getString(_cursorIndexOfAnswer));
        _item.setSummary(_cursor.getString(_cursorIndexOfSummary));
        _item.setDislikeCount(_cursor.getInt(_cursorIndexOfDislikeCount));
        _item.setCreatedTime(_cursor.getString(_cursorIndexOfCreatedTime));
        _item.setLikeCount(_cursor.getInt(_cursorIndexOfLikeCount));
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        _item.setTitle(_cursor.getString(_cursorIndexOfTitle));
        _item.setCategoryId(_cursor.getLong(_cursorIndexOfCategoryId));
        _item.setAuthorId(_cursor.getLong(_cursorIndexOfAuthorId));
        _item.setAuthorName(_cursor.getString(_cursorIndexOfAuthorName));
        _item.setTimestamp(_cursor.getLong(_cursorIndexOfTimestamp));
        _item.setAnswerId(_cursor.getLong(_cursorIndexOfAnswerId));
        _item.setVoteState(_cursor.getInt(_cursorIndexOfVoteState));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Sixteen placeholders: the triple repeated five times, then solutionId. query takes slots 1 and
   * 2, filter slots 3 to 6, secondFilter 7 to 9, thirdFilter 10 to 12 and fourthFilter 13 to 15. A
   * row is returned if any one alternative matches and its solutionId differs from the first
   * argument.
   */
  @Override
  public List<DeskSolutionResponse> queryArticlesByCategoryWithFilterPair(final long solutionId,
      final String query, final String filter, final String secondFilter,
      final String thirdFilter, final String fourthFilter) {
    final String _sql = "SELECT * FROM SolutionDetails WHERE (summary LIKE ?  or solution LIKE ? or solutionTitle LIKE ? or summary LIKE ?  or solution LIKE ? or solutionTitle LIKE ? or summary LIKE ?  or solution LIKE ? or solutionTitle LIKE ? or summary LIKE ?  or solution LIKE ? or solutionTitle LIKE ? or summary LIKE ?  or solution LIKE ? or solutionTitle LIKE ?) AND (solutionId!= ?)";
    // Sixteen is fifteen pattern slots plus the solutionId key bound last.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 16);
    int _argIndex = 1;
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, query);
    }
    _argIndex = 2;
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, query);
    }
    _argIndex = 3;
    if (filter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filter);
    }
    _argIndex = 4;
    if (filter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filter);
    }
    _argIndex = 5;
    if (filter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filter);
    }
    _argIndex = 6;
    if (filter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filter);
    }
    _argIndex = 7;
    if (secondFilter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, secondFilter);
    }
    _argIndex = 8;
    if (secondFilter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, secondFilter);
    }
    _argIndex = 9;
    if (secondFilter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, secondFilter);
    }
    _argIndex = 10;
    if (thirdFilter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, thirdFilter);
    }
    _argIndex = 11;
    if (thirdFilter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, thirdFilter);
    }
    _argIndex = 12;
    if (thirdFilter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, thirdFilter);
    }
    _argIndex = 13;
    if (fourthFilter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, fourthFilter);
    }
    _argIndex = 14;
    if (fourthFilter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, fourthFilter);
    }
    _argIndex = 15;
    if (fourthFilter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, fourthFilter);
    }
    _argIndex = 16;
    _statement.bindLong(_argIndex, solutionId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfModifiedTime = _cursor.getColumnIndexOrThrow("modifiedTime");
      final int _cursorIndexOfAnswer = _cursor.getColumnIndexOrThrow("solution");
      final int _cursorIndexOfSummary = _cursor.getColumnIndexOrThrow("summary");
      final int _cursorIndexOfDislikeCount = _cursor.getColumnIndexOrThrow("disLikeVotes");
      final int _cursorIndexOfCreatedTime = _cursor.getColumnIndexOrThrow("createdTime");
      final int _cursorIndexOfLikeCount = _cursor.getColumnIndexOrThrow("likeVotes");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("solutionId");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("solutionTitle");
      final int _cursorIndexOfCategoryId = _cursor.getColumnIndexOrThrow("categoryId");
      final int _cursorIndexOfAuthorId = _cursor.getColumnIndexOrThrow("createdId");
      final int _cursorIndexOfAuthorName = _cursor.getColumnIndexOrThrow("createdName");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("createdTimeInMillis");
      final int _cursorIndexOfAnswerId = _cursor.getColumnIndexOrThrow("modifiedTimeInMillis");
      final int _cursorIndexOfVoteState = _cursor.getColumnIndexOrThrow("likeOrDislike");
      final List<DeskSolutionResponse> _result = new ArrayList<DeskSolutionResponse>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DeskSolutionResponse _item;
        _item = new DeskSolutionResponse();
        _item.setPosition(_cursor.getInt(_cursorIndexOfPosition));
        _item.setModifiedTime(_cursor.getString(_cursorIndexOfModifiedTime));
        _item.setAnswer(_cursor.getString(_cursorIndexOfAnswer));
        _item.setSummary(_cursor.getString(_cursorIndexOfSummary));
        _item.setDislikeCount(_cursor.getInt(_cursorIndexOfDislikeCount));
        _item.setCreatedTime(_cursor.getString(_cursorIndexOfCreatedTime));
        _item.setLikeCount(_cursor.getInt(_cursorIndexOfLikeCount));
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        _item.setTitle(_cursor.getString(_cursorIndexOfTitle));
        _item.setCategoryId(_cursor.getLong(_cursorIndexOfCategoryId));
        _item.setAuthorId(_cursor.getLong(_cursorIndexOfAuthorId));
        _item.setAuthorName(_cursor.getString(_cursorIndexOfAuthorName));
        _item.setTimestamp(_cursor.getLong(_cursorIndexOfTimestamp));
        _item.setAnswerId(_cursor.getLong(_cursorIndexOfAnswerId));
        _item.setVoteState(_cursor.getInt(_cursorIndexOfVoteState));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Writes one article through the insertion adapter. A zero position lets nullif store NULL in
   * _id; any other position is written as given.
   */
  @Override
  public void insertArticle(final DeskSolutionResponse article) {
    __db.beginTransaction();
    try {
      // Goes through the INSERT OR REPLACE statement above, so a clash on a unique column replaces
      // the stored row rather than failing. setTransactionSuccessful() is skipped if the insert
      // throws.
      __insertionAdapterOfDeskSolutionResponse.insert(article);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * An empty list inserts nothing but still reaches setTransactionSuccessful, so the call simply
   * commits an empty transaction.
   */
  @Override
  public void insertArticles(final ArrayList<DeskSolutionResponse> articles) {
    __db.beginTransaction();
    try {
      // Every article in the list is inserted inside the same beginTransaction()/endTransaction()
      // bracket. If any one throws, setTransactionSuccessful() is skipped for the whole batch.
      __insertionAdapterOfDeskSolutionResponse.insert(articles);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Uses the same three-column LIKE match as queryArticlesByCategory, but with no solutionId
   * exclusion and no category condition, so every matching row is returned. Patterns are used as
   * passed; for example, "%router%" matches a title containing router. A null query binds NULL in
   * all three slots and returns an empty list.
   */
  @Override
  public List<DeskSolutionResponse> searchArticles(final String query) {
    final String _sql = "SELECT * FROM SolutionDetails WHERE summary LIKE ?  or solution LIKE ? or solutionTitle LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, query);
    }
    _argIndex = 2;
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, query);
    }
    _argIndex = 3;
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, query);
    }
    // This query runs without a transaction opened by this method; only the write methods open
    // one.
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfModifiedTime = _cursor.getColumnIndexOrThrow("modifiedTime");
      final int _cursorIndexOfAnswer = _cursor.getColumnIndexOrThrow("solution");
      final int _cursorIndexOfSummary = _cursor.getColumnIndexOrThrow("summary");
      final int _cursorIndexOfDislikeCount = _cursor.getColumnIndexOrThrow("disLikeVotes");
      final int _cursorIndexOfCreatedTime = _cursor.getColumnIndexOrThrow("createdTime");
      final int _cursorIndexOfLikeCount = _cursor.getColumnIndexOrThrow("likeVotes");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("solutionId");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("solutionTitle");
      final int _cursorIndexOfCategoryId = _cursor.getColumnIndexOrThrow("categoryId");
      final int _cursorIndexOfAuthorId = _cursor.getColumnIndexOrThrow("createdId");
      final int _cursorIndexOfAuthorName = _cursor.getColumnIndexOrThrow("createdName");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("createdTimeInMillis");
      final int _cursorIndexOfAnswerId = _cursor.getColumnIndexOrThrow("modifiedTimeInMillis");
      final int _cursorIndexOfVoteState = _cursor.getColumnIndexOrThrow("likeOrDislike");
      final List<DeskSolutionResponse> _result = new ArrayList<DeskSolutionResponse>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DeskSolutionResponse _item;
        _item = new DeskSolutionResponse();
        _item.setPosition(_cursor.getInt(_cursorIndexOfPosition));
        _item.setModifiedTime(_cursor.getString(_cursorIndexOfModifiedTime));
        _item.setAnswer(_cursor.getString(_cursorIndexOfAnswer));
        _item.setSummary(_cursor.getString(_cursorIndexOfSummary));
        _item.setDislikeCount(_cursor.getInt(_cursorIndexOfDislikeCount));
        _item.setCreatedTime(_cursor.getString(_cursorIndexOfCreatedTime));
        _item.setLikeCount(_cursor.getInt(_cursorIndexOfLikeCount));
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        _item.setTitle(_cursor.getString(_cursorIndexOfTitle));
        _item.setCategoryId(_cursor.getLong(_cursorIndexOfCategoryId));
        _item.setAuthorId(_cursor.getLong(_cursorIndexOfAuthorId));
        _item.setAuthorName(_cursor.getString(_cursorIndexOfAuthorName));
        _item.setTimestamp(_cursor.getLong(_cursorIndexOfTimestamp));
        _item.setAnswerId(_cursor.getLong(_cursorIndexOfAnswerId));
        _item.setVoteState(_cursor.getInt(_cursorIndexOfVoteState));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Finds the stored row by _id equal to the object's position, through the sixteenth placeholder
   * of the update statement. The returned count is the number of rows changed: 1 when a row with
   * that _id exists, and 0 when none does, in which case nothing is inserted either.
   */
  @Override
  public int updateArticle(final DeskSolutionResponse article) {
    __db.beginTransaction();
    try {
      // _total starts at 0 and adds the value returned by handle(article); that sum is what the
      // caller receives. The return inside try still passes through finally, so endTransaction()
      // runs before the value reaches the caller.
      int _total = 0;
      // handle(article) binds all sixteen slots through the update adapter's bind() and runs the
      // UPDATE once for this article.
      _total +=__updateAdapterOfDeskSolutionResponse.handle(article);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }
}
