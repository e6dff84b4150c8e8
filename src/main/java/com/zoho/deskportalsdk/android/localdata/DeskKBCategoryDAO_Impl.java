/*
 * Stores and reads knowledge-base category rows in the KBCategoryDetails table through Room,
 * mapping each row to and from DeskCategoryResponse. Writes use two statement objects built once
 * in the constructor: an insert-or-replace adapter and a shared delete-all statement. Each write
 * method wraps its work in a begin, setTransactionSuccessful and end sequence, so a failure rolls
 * back everything written in that call. Each read method binds its arguments into a pooled
 * RoomSQLiteQuery and copies the columns of every matching row into a new DeskCategoryResponse, in
 * cursor order. It then closes the cursor and returns the query to its pool in a finally block.
 */
package com.zoho.deskportalsdk.android.localdata;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import androidx.sqlite.db.SupportSQLiteStatement;

import com.zoho.deskportalsdk.android.network.DeskCategoryResponse;

import java.util.ArrayList;
import java.util.List;

public class DeskKBCategoryDAO_Impl extends DeskKBCategoryDAO {
  /**
   * Shared with both statement objects; used to open every transaction and to run every SELECT in
   * this class.
   */
  private final RoomDatabase database;

  /**
   * Compiled once and reused for every insert; the bind callback fills the nine placeholders for
   * each entity in turn.
   */
  private final EntityInsertionAdapter<DeskCategoryResponse> insertionAdapter;

  /**
   * Reusable DELETE statement that must be acquired before use and released afterwards, so the
   * compiled statement can be handed out again.
   */
  private final SharedSQLiteStatement deleteAdapter;

  public DeskKBCategoryDAO_Impl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<DeskCategoryResponse>(database) {
      @Override
      public String createQuery() {
        // nullif(?, 0) stores a row id of 0 as NULL rather than 0, which lets the database assign
        // the key when _id is an integer primary key. A nonzero id targets that row, and OR
        // REPLACE overwrites any row whose key or unique column clashes. Example: getRowId() 0
        // binds NULL and adds a row, while getRowId() 7 replaces the row with _id 7.
        return "INSERT OR REPLACE INTO `KBCategoryDetails`(`_id`,`categoryId`,`parentCategoryId`,`title`,`level`,`departmentId`,`articlesCount`,`logoUrl`,`description`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DeskCategoryResponse value) {
        // Placeholder indexes follow the column order in the INSERT text above, so adding or
        // reordering a column means changing both together.
        stmt.bindLong(1, value.getRowId());
        stmt.bindLong(2, value.getCategoryId());
        stmt.bindLong(3, value.getParentCategoryId());
        // Text fields bind NULL when the value is null, because bindString does not accept null.
        if (value.getTitle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTitle());
        }
        stmt.bindLong(5, value.getLevel());
        stmt.bindLong(6, value.getDepartmentId());
        stmt.bindLong(7, value.getArticlesCount());
        if (value.getLogoUrl() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getLogoUrl());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getDescription());
        }
      }
    };
    this.deleteAdapter = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM KBCategoryDetails";
      }
    };
  }

  @Override
  public void insertCategories(final ArrayList<DeskCategoryResponse> categories) {
    // One transaction covers the whole list, so either every category is written or none is. If an
    // insert throws, endTransaction in the finally block rolls back because
    // setTransactionSuccessful was never reached.
    database.beginTransaction();
    try {
      insertionAdapter.insert(categories);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void deleteAllCategories() {
    // Acquired before the transaction and released in finally after endTransaction, so the shared
    // statement goes back even when the delete throws.
    final SupportSQLiteStatement stmt = deleteAdapter.acquire();
    database.beginTransaction();
    try {
      // No WHERE clause, so every category row is removed and the table ends empty.
      stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteAdapter.release(stmt);
    }
  }

  @Override
  public List<DeskCategoryResponse> searchSubCategories(final String query) {
    // Keeps every row whose parentCategoryId is not -1, that is, every non-root category. The
    // argument is used as a LIKE pattern, so callers supply their own % wildcards.
    final String _sql = "SELECT * FROM KBCategoryDetails WHERE title LIKE ? AND parentCategoryId!=-1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null query binds NULL, and title LIKE NULL is never true, so the method then returns an
    // empty list.
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, query);
    }
    final Cursor _cursor = database.query(_statement);
    try {
      // getColumnIndexOrThrow throws IllegalArgumentException when a column is absent, so a table
      // lacking any of these nine columns fails here before any row is read.
      final int _cursorIndexOfDeskRoomRowId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfCategoryId = _cursor.getColumnIndexOrThrow("categoryId");
      final int _cursorIndexOfParentCategoryId = _cursor.getColumnIndexOrThrow("parentCategoryId");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfLevel = _cursor.getColumnIndexOrThrow("level");
      final int _cursorIndexOfDepartmentId = _cursor.getColumnIndexOrThrow("departmentId");
      final int _cursorIndexOfArticlesCount = _cursor.getColumnIndexOrThrow("articlesCount");
      final int _cursorIndexOfLogoUrl = _cursor.getColumnIndexOrThrow("logoUrl");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
      // Presized to the row count so the list never grows while it is filled.
      final List<DeskCategoryResponse> _result = new ArrayList<DeskCategoryResponse>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DeskCategoryResponse _item;
        _item = new DeskCategoryResponse();
        final int _tmpDeskRoomRowId;
        // _id is read as an int, while the other id columns are read as long.
        _tmpDeskRoomRowId = _cursor.getInt(_cursorIndexOfDeskRoomRowId);
        _item.setRowId(_tmpDeskRoomRowId);
        final long _tmpCategoryId;
        _tmpCategoryId = _cursor.getLong(_cursorIndexOfCategoryId);
        _item.setCategoryId(_tmpCategoryId);
        final long _tmpParentCategoryId;
        _tmpParentCategoryId = _cursor.getLong(_cursorIndexOfParentCategoryId);
        _item.setParentCategoryId(_tmpParentCategoryId);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.setTitle(_tmpTitle);
        final int _tmpLevel;
        _tmpLevel = _cursor.getInt(_cursorIndexOfLevel);
        _item.setLevel(_tmpLevel);
        final long _tmpDepartmentId;
        _tmpDepartmentId = _cursor.getLong(_cursorIndexOfDepartmentId);
        _item.setDepartmentId(_tmpDepartmentId);
        final int _tmpArticlesCount;
        _tmpArticlesCount = _cursor.getInt(_cursorIndexOfArticlesCount);
        _item.setArticlesCount(_tmpArticlesCount);
        final String _tmpLogoUrl;
        _tmpLogoUrl = _cursor.getString(_cursorIndexOfLogoUrl);
        _item.setLogoUrl(_tmpLogoUrl);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _item.setDescription(_tmpDescription);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs even when mapping throws; after release the pooled query may be reused elsewhere, so
      // it must not be touched again here.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<DeskCategoryResponse> searchRootCategories(final String query) {
    // Same mapping as searchSubCategories, but keeps only rows whose parentCategoryId is -1, the
    // value these queries use for top-level categories. A null query likewise yields an empty
    // list.
    final String _sql = "SELECT * FROM KBCategoryDetails WHERE title LIKE ?  AND parentCategoryId=-1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, query);
    }
    final Cursor _cursor = database.query(_statement);
    try {
      final int _cursorIndexOfDeskRoomRowId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfCategoryId = _cursor.getColumnIndexOrThrow("categoryId");
      final int _cursorIndexOfParentCategoryId = _cursor.getColumnIndexOrThrow("parentCategoryId");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfLevel = _cursor.getColumnIndexOrThrow("level");
      final int _cursorIndexOfDepartmentId = _cursor.getColumnIndexOrThrow("departmentId");
      final int _cursorIndexOfArticlesCount = _cursor.getColumnIndexOrThrow("articlesCount");
      final int _cursorIndexOfLogoUrl = _cursor.getColumnIndexOrThrow("logoUrl");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
      final List<DeskCategoryResponse> _result = new ArrayList<DeskCategoryResponse>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DeskCategoryResponse _item;
        _item = new DeskCategoryResponse();
        final int _tmpDeskRoomRowId;
        _tmpDeskRoomRowId = _cursor.getInt(_cursorIndexOfDeskRoomRowId);
        _item.setRowId(_tmpDeskRoomRowId);
        final long _tmpCategoryId;
        _tmpCategoryId = _cursor.getLong(_cursorIndexOfCategoryId);
        _item.setCategoryId(_tmpCategoryId);
        final long _tmpParentCategoryId;
        _tmpParentCategoryId = _cursor.getLong(_cursorIndexOfParentCategoryId);
        _item.setParentCategoryId(_tmpParentCategoryId);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.setTitle(_tmpTitle);
        final int _tmpLevel;
        _tmpLevel = _cursor.getInt(_cursorIndexOfLevel);
        _item.setLevel(_tmpLevel);
        final long _tmpDepartmentId;
        _tmpDepartmentId = _cursor.getLong(_cursorIndexOfDepartmentId);
        _item.setDepartmentId(_tmpDepartmentId);
        final int _tmpArticlesCount;
        _tmpArticlesCount = _cursor.getInt(_cursorIndexOfArticlesCount);
        _item.setArticlesCount(_tmpArticlesCount);
        final String _tmpLogoUrl;
        _tmpLogoUrl = _cursor.getString(_cursorIndexOfLogoUrl);
        _item.setLogoUrl(_tmpLogoUrl);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _item.setDescription(_tmpDescription);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<DeskCategoryResponse> getAllCategories() {
    // No filter and no ORDER BY, so rows come back in whatever order SQLite returns. The argument
    // count is 0 because nothing is bound.
    final String _sql = "SELECT * FROM KBCategoryDetails";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = database.query(_statement);
    try {
      final int _cursorIndexOfDeskRoomRowId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfCategoryId = _cursor.getColumnIndexOrThrow("categoryId");
      final int _cursorIndexOfParentCategoryId = _cursor.getColumnIndexOrThrow("parentCategoryId");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfLevel = _cursor.getColumnIndexOrThrow("level");
      final int _cursorIndexOfDepartmentId = _cursor.getColumnIndexOrThrow("departmentId");
      final int _cursorIndexOfArticlesCount = _cursor.getColumnIndexOrThrow("articlesCount");
      final int _cursorIndexOfLogoUrl = _cursor.getColumnIndexOrThrow("logoUrl");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
      final List<DeskCategoryResponse> _result = new ArrayList<DeskCategoryResponse>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DeskCategoryResponse _item;
        _item = new DeskCategoryResponse();
        final int _tmpDeskRoomRowId;
        _tmpDeskRoomRowId = _cursor.getInt(_cursorIndexOfDeskRoomRowId);
        _item.setRowId(_tmpDeskRoomRowId);
        final long _tmpCategoryId;
        _tmpCategoryId = _cursor.getLong(_cursorIndexOfCategoryId);
        _item.setCategoryId(_tmpCategoryId);
        final long _tmpParentCategoryId;
        _tmpParentCategoryId = _cursor.getLong(_cursorIndexOfParentCategoryId);
        _item.setParentCategoryId(_tmpParentCategoryId);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.setTitle(_tmpTitle);
        final int _tmpLevel;
        _tmpLevel = _cursor.getInt(_cursorIndexOfLevel);
        _item.setLevel(_tmpLevel);
        final long _tmpDepartmentId;
        _tmpDepartmentId = _cursor.getLong(_cursorIndexOfDepartmentId);
        _item.setDepartmentId(_tmpDepartmentId);
        final int _tmpArticlesCount;
        _tmpArticlesCount = _cursor.getInt(_cursorIndexOfArticlesCount);
        _item.setArticlesCount(_tmpArticlesCount);
        final String _tmpLogoUrl;
        _tmpLogoUrl = _cursor.getString(_cursorIndexOfLogoUrl);
        _item.setLogoUrl(_tmpLogoUrl);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _item.setDescription(_tmpDescription);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<DeskCategoryResponse> getCategoriesByParentId(final long referenceId) {
    // Exact match on parentCategoryId. Passing -1 returns the top-level categories, and an id with
    // no children yields an empty list.
    final String _sql = "SELECT * FROM KBCategoryDetails WHERE parentCategoryId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, referenceId);
    final Cursor _cursor = database.query(_statement);
    try {
      final int _cursorIndexOfDeskRoomRowId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfCategoryId = _cursor.getColumnIndexOrThrow("categoryId");
      final int _cursorIndexOfParentCategoryId = _cursor.getColumnIndexOrThrow("parentCategoryId");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfLevel = _cursor.getColumnIndexOrThrow("level");
      final int _cursorIndexOfDepartmentId = _cursor.getColumnIndexOrThrow("departmentId");
      final int _cursorIndexOfArticlesCount = _cursor.getColumnIndexOrThrow("articlesCount");
      final int _cursorIndexOfLogoUrl = _cursor.getColumnIndexOrThrow("logoUrl");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
      final List<DeskCategoryResponse> _result = new ArrayList<DeskCategoryResponse>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DeskCategoryResponse _item;
        _item = new DeskCategoryResponse();
        final int _tmpDeskRoomRowId;
        _tmpDeskRoomRowId = _cursor.getInt(_cursorIndexOfDeskRoomRowId);
        _item.setRowId(_tmpDeskRoomRowId);
        final long _tmpCategoryId;
        _tmpCategoryId = _cursor.getLong(_cursorIndexOfCategoryId);
        _item.setCategoryId(_tmpCategoryId);
        final long _tmpParentCategoryId;
        _tmpParentCategoryId = _cursor.getLong(_cursorIndexOfParentCategoryId);
        _item.setParentCategoryId(_tmpParentCategoryId);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.setTitle(_tmpTitle);
        final int _tmpLevel;
        _tmpLevel = _cursor.getInt(_cursorIndexOfLevel);
        _item.setLevel(_tmpLevel);
        final long _tmpDepartmentId;
        _tmpDepartmentId = _cursor.getLong(_cursorIndexOfDepartmentId);
        _item.setDepartmentId(_tmpDepartmentId);
        final int _tmpArticlesCount;
        _tmpArticlesCount = _cursor.getInt(_cursorIndexOfArticlesCount);
        _item.setArticlesCount(_tmpArticlesCount);
        final String _tmpLogoUrl;
        _tmpLogoUrl = _cursor.getString(_cursorIndexOfLogoUrl);
        _item.setLogoUrl(_tmpLogoUrl);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _item.setDescription(_tmpDescription);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public long getParentCategoryId(final long categoryId) {
    // Selects only the parent id column, which is why the single value is read from column index
    // 0.
    final String _sql = "SELECT parentCategoryId FROM KBCategoryDetails WHERE categoryId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, categoryId);
    final Cursor _cursor = database.query(_statement);
    try {
      final long _result;
      // Only the first row is read, so when several rows share a categoryId the first one returned
      // wins. With no matching row the result is 0, the same value as a stored parent id of 0.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void saveCategories(final ArrayList<DeskCategoryResponse> categories) {
    database.beginTransaction();
    try {
      // The inherited saveCategories runs inside this transaction, so all of its writes commit
      // together, or roll back together if it throws.
      super.saveCategories(categories);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }
}
