/*
 * Reads and writes category rows of the KBCategoryDetails table through a Room database, acting as
 * a KBLocalDataSource. Each write (insert, update, delete, clear, delete by id) runs one adapter
 * or shared prepared statement between beginTransaction and endTransaction, so a failure midway
 * leaves the table as it was. Reads go through two static helpers that choose a SQL string by
 * whether the id argument is empty, bind the arguments, and turn each cursor row into a
 * KBCategoryEntitiy in position order. getRootCategoryList and getCategoryList wrap those helpers
 * in a transaction. Every method uses the one database handle and the statement helpers built in
 * the constructor.
 */
package com.zoho.desk.asap.kb.localdata;

import android.database.Cursor;
import android.text.TextUtils;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import com.zoho.desk.asap.kb.entities.KBCategoryEntitiy;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no row data of its own; every method reads or writes the database in __db at the time of
 * the call.
 */
@SuppressWarnings("all")
public final class Article
  extends KBLocalDataSource
{
  /**
   * Shared by the instance methods and by the static helpers, which reach it through their dao
   * argument.
   */
  public final RoomDatabase __db;

  public final KBCategoryInsertAdapter __insertionAdapterOfKBCategoryEntitiy;

  public final KBCategoryDeleteAdapter __deletionAdapterOfKBCategoryEntitiy;

  public final KBCategoryUpdateAdapter __updateAdapterOfKBCategoryEntitiy;

  /**
   * Reusable statements: each use pairs acquire() with release() in a finally block so the
   * statement is handed back even when execution throws.
   */
  public final KBCategoryDeleteAllQuery __preparedStmtOfClearAll;

  public final KBCategoryDeleteByRootQuery __preparedStmtOfDeleteByCategoryId;

  /**
   * All five helpers are bound to the same database passed in here, so their writes share the
   * transactions begun on __db.
   */
  public Article(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfKBCategoryEntitiy = new KBCategoryInsertAdapter(__db);
    this.__deletionAdapterOfKBCategoryEntitiy = new KBCategoryDeleteAdapter(__db);
    this.__updateAdapterOfKBCategoryEntitiy = new KBCategoryUpdateAdapter(__db);
    this.__preparedStmtOfClearAll = new KBCategoryDeleteAllQuery(__db);
    this.__preparedStmtOfDeleteByCategoryId = new KBCategoryDeleteByRootQuery(__db);
  }

  /**
   * The whole list is inserted inside one transaction: if the adapter throws partway,
   * endTransaction runs without setTransactionSuccessful and the rows already inserted are rolled
   * back. An empty list commits an empty transaction.
   */
  @Override
  public void insertAll(final ArrayList<KBCategoryEntitiy> products) {
    // Room's check that this blocking call is not made from inside a suspending (coroutine)
    // transaction; it runs before any transaction is opened here.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfKBCategoryEntitiy.insert(products);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction starts and released only after
    // endTransaction, in the finally block, so it is returned on both success and failure.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.execute();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearAll.release(_stmt);
    }
  }

  @Override
  public void deleteByCategoryId(final String categoryId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByCategoryId.acquire();
    // A null id is bound as SQL NULL rather than passed to bindString.
    if (categoryId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, categoryId);
    }
    __db.beginTransaction();
    try {
      _stmt.execute();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByCategoryId.release(_stmt);
    }
  }

  /**
   * Runs the locale-filtered read inside a transaction; the list is built before
   * setTransactionSuccessful, and endTransaction in finally closes the transaction even if the
   * query throws. The list holds KBCategoryEntitiy items.
   */
  @Override
  public ArrayList getCategoryList(String rootCategId, String locale) {
    __db.beginTransaction();
    try {
      ArrayList<KBCategoryEntitiy> result = queryByParentAndLocale(this, rootCategId, locale);
      __db.setTransactionSuccessful();
      return result;
    } finally {
      __db.endTransaction();
    }
  }

  // Categories under the given root category, or the top-level ones when no root is given.
  public static ArrayList queryByRoot(Article dao, String rootCategId) {
    final RoomSQLiteQuery _statement;
    // TextUtils.isEmpty is true for both null and "", so either value selects the top-level query
    // below.
    if (!TextUtils.isEmpty(rootCategId)) {
      final String sql = "SELECT * FROM KBCategoryDetails WHERE rootCategId = ?  ORDER BY position";
      // One placeholder, filled with the root id; for rootCategId "12" the rows with rootCategId
      // '12' come back ordered by position.
      _statement = RoomSQLiteQuery.acquire(sql, 1);
      if (rootCategId == null) {
        _statement.bindNull(1);
      } else {
        _statement.bindString(1, rootCategId);
      }
    } else {
      // Uses IS NULL with no argument, since rootCategId = NULL would never be true in SQL and
      // would match no row.
      final String sql = "SELECT * FROM KBCategoryDetails WHERE rootCategId IS NULL  ORDER BY position";
      _statement = RoomSQLiteQuery.acquire(sql, 0);
    }
    dao.__db.assertNotSuspendingTransaction();
    // The cursor and the pooled statement must both be given back, which the finally block below
    // does.
    final Cursor _cursor = DBUtil.query(dao.__db, _statement, false, null);
    ArrayList<KBCategoryEntitiy> resultList;
    try {
      // Column indexes are resolved once before the loop; getColumnIndexOrThrow throws if a named
      // column is absent from the result.
      final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
      final int _cursorIndexOfParentCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentCategoryId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfDepartmentId = CursorUtil.getColumnIndexOrThrow(_cursor, "departmentId");
      final int _cursorIndexOfArticlesCount = CursorUtil.getColumnIndexOrThrow(_cursor, "articlesCount");
      final int _cursorIndexOfLogoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "logoUrl");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfTranslatedName = CursorUtil.getColumnIndexOrThrow(_cursor, "translatedName");
      final int _cursorIndexOfSectionsCount = CursorUtil.getColumnIndexOrThrow(_cursor, "sectionsCount");
      final int _cursorIndexOfRootCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "rootCategId");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfLocale = CursorUtil.getColumnIndexOrThrow(_cursor, "locale");
      // Sized from the cursor's row count so the list does not grow while rows are added.
      resultList = new ArrayList<>(_cursor.getCount());

      while (_cursor.moveToNext()) {
        final KBCategoryEntitiy _item = new KBCategoryEntitiy();
        // _id and position are read with getInt and no null check, unlike the text columns, which
        // keep NULL as a null field.
        _item.setRowId(_cursor.getInt(_cursorIndexOfRowId));
        _item.setId(_cursor.isNull(_cursorIndexOfId) ? null : _cursor.getString(_cursorIndexOfId));
        _item.setParentCategoryId(_cursor.isNull(_cursorIndexOfParentCategoryId) ? null : _cursor.getString(_cursorIndexOfParentCategoryId));
        // The table column is title, but it fills the entity's name field.
        _item.setName(_cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName));
        _item.setDepartmentId(_cursor.isNull(_cursorIndexOfDepartmentId) ? null : _cursor.getString(_cursorIndexOfDepartmentId));
        _item.setArticlesCount(_cursor.isNull(_cursorIndexOfArticlesCount) ? null : _cursor.getString(_cursorIndexOfArticlesCount));
        _item.setLogoUrl(_cursor.isNull(_cursorIndexOfLogoUrl) ? null : _cursor.getString(_cursorIndexOfLogoUrl));
        _item.setDescription(_cursor.isNull(_cursorIndexOfDescription) ? null : _cursor.getString(_cursorIndexOfDescription));
        _item.setTranslatedName(_cursor.isNull(_cursorIndexOfTranslatedName) ? null : _cursor.getString(_cursorIndexOfTranslatedName));
        _item.setSectionsCount(_cursor.isNull(_cursorIndexOfSectionsCount) ? null : _cursor.getString(_cursorIndexOfSectionsCount));
        _item.setRootCategId(_cursor.isNull(_cursorIndexOfRootCategoryId) ? null : _cursor.getString(_cursorIndexOfRootCategoryId));
        _item.setPosition(_cursor.getInt(_cursorIndexOfPosition));
        _item.setLocale(_cursor.isNull(_cursorIndexOfLocale) ? null : _cursor.getString(_cursorIndexOfLocale));
        resultList.add(_item);
      }
    } finally {
      // Closing the cursor and releasing the statement happen in finally, so an exception during
      // mapping still frees both.
      _cursor.close();
      _statement.release();
    }
    return resultList;
  }

  /**
   * Returns categories for one locale, ordered by position. An empty or null parentCategoryId
   * selects rows whose rootCategId IS NULL; otherwise rows whose parentCategoryId equals it.
   * Example: (null, "en") runs the one-argument query with 'en'; ("12", "en") runs the
   * two-argument query with '12' then 'en'.
   */
  public static ArrayList queryByParentAndLocale(Article dao, String parentCategoryId, String locale) {
    // Same emptiness test as queryByRoot: null and "" both take the top-level branch.
    if (TextUtils.isEmpty(parentCategoryId)) {
      // The top-level branch filters on rootCategId, while the other branch filters on
      // parentCategoryId.
      final String sql = "SELECT * FROM KBCategoryDetails WHERE rootCategId IS NULL  AND locale = ? ORDER BY position";
      ArrayList<KBCategoryEntitiy> resultList;
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, 1);
      // A null locale is bound as NULL; because locale = NULL is never true in SQL, the query then
      // returns an empty list.
      if (locale == null) {
        _statement.bindNull(1);
      } else {
        _statement.bindString(1, locale);
      }
      dao.__db.assertNotSuspendingTransaction();
      // Read within whatever transaction the caller opened; the finally block below frees the
      // cursor and statement.
      final Cursor _cursor = DBUtil.query(dao.__db, _statement, false, null);
      try {
        final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
        final int _cursorIndexOfParentCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentCategoryId");
        final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
        final int _cursorIndexOfDepartmentId = CursorUtil.getColumnIndexOrThrow(_cursor, "departmentId");
        final int _cursorIndexOfArticlesCount = CursorUtil.getColumnIndexOrThrow(_cursor, "articlesCount");
        final int _cursorIndexOfLogoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "logoUrl");
        final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
        final int _cursorIndexOfTranslatedName = CursorUtil.getColumnIndexOrThrow(_cursor, "translatedName");
        final int _cursorIndexOfSectionsCount = CursorUtil.getColumnIndexOrThrow(_cursor, "sectionsCount");
        final int _cursorIndexOfRootCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "rootCategId");
        final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
        final int _cursorIndexOfLocale = CursorUtil.getColumnIndexOrThrow(_cursor, "locale");

        // These copies hold the same index values as the lines above, and the loop reads through
        // the copies.
        final int _cursorIndexOfRowId2 = _cursorIndexOfRowId;
        final int _cursorIndexOfId2 = _cursorIndexOfId;
        final int _cursorIndexOfParentCategoryId2 = _cursorIndexOfParentCategoryId;
        final int _cursorIndexOfName2 = _cursorIndexOfName;
        final int _cursorIndexOfDepartmentId2 = _cursorIndexOfDepartmentId;
        final int _cursorIndexOfArticlesCount2 = _cursorIndexOfArticlesCount;
        final int _cursorIndexOfLogoUrl2 = _cursorIndexOfLogoUrl;
        final int _cursorIndexOfDescription2 = _cursorIndexOfDescription;
        final int _cursorIndexOfTranslatedName2 = _cursorIndexOfTranslatedName;
        final int _cursorIndexOfSectionsCount2 = _cursorIndexOfSectionsCount;
        final int _cursorIndexOfRootCategoryId2 = _cursorIndexOfRootCategoryId;
        final int _cursorIndexOfPosition2 = _cursorIndexOfPosition;
        final int _cursorIndexOfLocale2 = _cursorIndexOfLocale;
        // Capacity comes from the row count, so for zero rows an empty list is returned.
        resultList = new ArrayList<>(_cursor.getCount());

        while (_cursor.moveToNext()) {
          final KBCategoryEntitiy _item;
          _item = new KBCategoryEntitiy();
          final int _tmpRowId;
          // _id is read as an int with no null check.
          _tmpRowId = _cursor.getInt(_cursorIndexOfRowId2);
          _item.setRowId(_tmpRowId);
          final String _tmpId;
          if (_cursor.isNull(_cursorIndexOfId2)) {
            _tmpId = null;
          } else {
            _tmpId = _cursor.getString(_cursorIndexOfId2);
          }
          _item.setId(_tmpId);
          final String _tmpParentCategoryId;
          if (_cursor.isNull(_cursorIndexOfParentCategoryId2)) {
            _tmpParentCategoryId = null;
          } else {
            _tmpParentCategoryId = _cursor.getString(_cursorIndexOfParentCategoryId2);
          }
          _item.setParentCategoryId(_tmpParentCategoryId);
          final String _tmpName;
          if (_cursor.isNull(_cursorIndexOfName2)) {
            _tmpName = null;
          } else {
            // The title column fills the entity's name.
            _tmpName = _cursor.getString(_cursorIndexOfName2);
          }
          _item.setName(_tmpName);
          final String _tmpDepartmentId;
          if (_cursor.isNull(_cursorIndexOfDepartmentId2)) {
            _tmpDepartmentId = null;
          } else {
            _tmpDepartmentId = _cursor.getString(_cursorIndexOfDepartmentId2);
          }
          _item.setDepartmentId(_tmpDepartmentId);
          final String _tmpArticlesCount;
          if (_cursor.isNull(_cursorIndexOfArticlesCount2)) {
            _tmpArticlesCount = null;
          } else {
            _tmpArticlesCount = _cursor.getString(_cursorIndexOfArticlesCount2);
          }
          _item.setArticlesCount(_tmpArticlesCount);
          final String _tmpLogoUrl;
          if (_cursor.isNull(_cursorIndexOfLogoUrl2)) {
            _tmpLogoUrl = null;
          } else {
            _tmpLogoUrl = _cursor.getString(_cursorIndexOfLogoUrl2);
          }
          _item.setLogoUrl(_tmpLogoUrl);
          final String _tmpDescription;
          if (_cursor.isNull(_cursorIndexOfDescription2)) {
            _tmpDescription = null;
          } else {
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription2);
          }
          _item.setDescription(_tmpDescription);
          final String _tmpTranslatedName;
          if (_cursor.isNull(_cursorIndexOfTranslatedName2)) {
            _tmpTranslatedName = null;
          } else {
            _tmpTranslatedName = _cursor.getString(_cursorIndexOfTranslatedName2);
          }
          _item.setTranslatedName(_tmpTranslatedName);
          final String _tmpSectionsCount;
          if (_cursor.isNull(_cursorIndexOfSectionsCount2)) {
            _tmpSectionsCount = null;
          } else {
            _tmpSectionsCount = _cursor.getString(_cursorIndexOfSectionsCount2);
          }
          _item.setSectionsCount(_tmpSectionsCount);
          final String _tmpRootCategoryId;
          if (_cursor.isNull(_cursorIndexOfRootCategoryId2)) {
            _tmpRootCategoryId = null;
          } else {
            _tmpRootCategoryId = _cursor.getString(_cursorIndexOfRootCategoryId2);
          }
          _item.setRootCategId(_tmpRootCategoryId);
          final int _tmpPosition;
          // position is read as an int with no null check; it is also the column the query orders
          // by.
          _tmpPosition = _cursor.getInt(_cursorIndexOfPosition2);
          _item.setPosition(_tmpPosition);
          final String _tmpLocale;
          if (_cursor.isNull(_cursorIndexOfLocale2)) {
            _tmpLocale = null;
          } else {
            _tmpLocale = _cursor.getString(_cursorIndexOfLocale2);
          }
          _item.setLocale(_tmpLocale);
          resultList.add(_item);
        }
      } finally {
        // Runs on every exit from the try, including a thrown getColumnIndexOrThrow.
        _cursor.close();
        _statement.release();
      }
      return resultList;
    } else {
      // Two placeholders, bound in order: parent id first, then locale.
      final String sql = "SELECT * FROM KBCategoryDetails WHERE parentCategoryId = ? AND locale = ? ORDER BY position";
      ArrayList<KBCategoryEntitiy> resultList;
      // The argument count passed to acquire must match the two placeholders in this SQL.
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, 2);
      if (parentCategoryId == null) {
        _statement.bindNull(1);
      } else {
        _statement.bindString(1, parentCategoryId);
      }
      // As in the other branch, a null locale gives no matching rows.
      if (locale == null) {
        _statement.bindNull(2);
      } else {
        _statement.bindString(2, locale);
      }
      dao.__db.assertNotSuspendingTransaction();
      final Cursor _cursor = DBUtil.query(dao.__db, _statement, false, null);
      try {
        final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
        final int _cursorIndexOfParentCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentCategoryId");
        final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
        final int _cursorIndexOfDepartmentId = CursorUtil.getColumnIndexOrThrow(_cursor, "departmentId");
        final int _cursorIndexOfArticlesCount = CursorUtil.getColumnIndexOrThrow(_cursor, "articlesCount");
        final int _cursorIndexOfLogoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "logoUrl");
        final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
        final int _cursorIndexOfTranslatedName = CursorUtil.getColumnIndexOrThrow(_cursor, "translatedName");
        final int _cursorIndexOfSectionsCount = CursorUtil.getColumnIndexOrThrow(_cursor, "sectionsCount");
        final int _cursorIndexOfRootCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "rootCategId");
        final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
        final int _cursorIndexOfLocale = CursorUtil.getColumnIndexOrThrow(_cursor, "locale");

        final int _cursorIndexOfRowId2 = _cursorIndexOfRowId;
        final int _cursorIndexOfId2 = _cursorIndexOfId;
        final int _cursorIndexOfParentCategoryId2 = _cursorIndexOfParentCategoryId;
        final int _cursorIndexOfName2 = _cursorIndexOfName;
        final int _cursorIndexOfDepartmentId2 = _cursorIndexOfDepartmentId;
        final int _cursorIndexOfArticlesCount2 = _cursorIndexOfArticlesCount;
        final int _cursorIndexOfLogoUrl2 = _cursorIndexOfLogoUrl;
        final int _cursorIndexOfDescription2 = _cursorIndexOfDescription;
        final int _cursorIndexOfTranslatedName2 = _cursorIndexOfTranslatedName;
        final int _cursorIndexOfSectionsCount2 = _cursorIndexOfSectionsCount;
        final int _cursorIndexOfRootCategoryId2 = _cursorIndexOfRootCategoryId;
        final int _cursorIndexOfPosition2 = _cursorIndexOfPosition;
        final int _cursorIndexOfLocale2 = _cursorIndexOfLocale;
        // Mapping below is column for column the same as in the top-level branch.
        resultList = new ArrayList<>(_cursor.getCount());

        while (_cursor.moveToNext()) {
          final KBCategoryEntitiy _item;
          _item = new KBCategoryEntitiy();
          final int _tmpRowId;
          _tmpRowId = _cursor.getInt(_cursorIndexOfRowId2);
          _item.setRowId(_tmpRowId);
          final String _tmpId;
          if (_cursor.isNull(_cursorIndexOfId2)) {
            _tmpId = null;
          } else {
            _tmpId = _cursor.getString(_cursorIndexOfId2);
          }
          _item.setId(_tmpId);
          final String _tmpParentCategoryId;
          if (_cursor.isNull(_cursorIndexOfParentCategoryId2)) {
            _tmpParentCategoryId = null;
          } else {
            _tmpParentCategoryId = _cursor.getString(_cursorIndexOfParentCategoryId2);
          }
          _item.setParentCategoryId(_tmpParentCategoryId);
          final String _tmpName;
          if (_cursor.isNull(_cursorIndexOfName2)) {
            _tmpName = null;
          } else {
            _tmpName = _cursor.getString(_cursorIndexOfName2);
          }
          _item.setName(_tmpName);
          final String _tmpDepartmentId;
          if (_cursor.isNull(_cursorIndexOfDepartmentId2)) {
            _tmpDepartmentId = null;
          } else {
            _tmpDepartmentId = _cursor.getString(_cursorIndexOfDepartmentId2);
          }
          _item.setDepartmentId(_tmpDepartmentId);
          final String _tmpArticlesCount;
          if (_cursor.isNull(_cursorIndexOfArticlesCount2)) {
            _tmpArticlesCount = null;
          } else {
            _tmpArticlesCount = _cursor.getString(_cursorIndexOfArticlesCount2);
          }
          _item.setArticlesCount(_tmpArticlesCount);
          final String _tmpLogoUrl;
          if (_cursor.isNull(_cursorIndexOfLogoUrl2)) {
            _tmpLogoUrl = null;
          } else {
            _tmpLogoUrl = _cursor.getString(_cursorIndexOfLogoUrl2);
          }
          _item.setLogoUrl(_tmpLogoUrl);
          final String _tmpDescription;
          if (_cursor.isNull(_cursorIndexOfDescription2)) {
            _tmpDescription = null;
          } else {
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription2);
          }
          _item.setDescription(_tmpDescription);
          final String _tmpTranslatedName;
          if (_cursor.isNull(_cursorIndexOfTranslatedName2)) {
            _tmpTranslatedName = null;
          } else {
            _tmpTranslatedName = _cursor.getString(_cursorIndexOfTranslatedName2);
          }
          _item.setTranslatedName(_tmpTranslatedName);
          final String _tmpSectionsCount;
          if (_cursor.isNull(_cursorIndexOfSectionsCount2)) {
            _tmpSectionsCount = null;
          } else {
            _tmpSectionsCount = _cursor.getString(_cursorIndexOfSectionsCount2);
          }
          _item.setSectionsCount(_tmpSectionsCount);
          final String _tmpRootCategoryId;
          if (_cursor.isNull(_cursorIndexOfRootCategoryId2)) {
            _tmpRootCategoryId = null;
          } else {
            _tmpRootCategoryId = _cursor.getString(_cursorIndexOfRootCategoryId2);
          }
          _item.setRootCategId(_tmpRootCategoryId);
          final int _tmpPosition;
          _tmpPosition = _cursor.getInt(_cursorIndexOfPosition2);
          _item.setPosition(_tmpPosition);
          final String _tmpLocale;
          if (_cursor.isNull(_cursorIndexOfLocale2)) {
            _tmpLocale = null;
          } else {
            _tmpLocale = _cursor.getString(_cursorIndexOfLocale2);
          }
          _item.setLocale(_tmpLocale);
          resultList.add(_item);
        }
      } finally {
        // Frees the cursor and the pooled statement whether mapping finished or threw.
        _cursor.close();
        _statement.release();
      }
      return resultList;
    }
  }



  /**
   * Wraps queryByRoot in a transaction; an empty or null id returns the top-level categories of
   * every locale.
   */
  @Override
  public ArrayList<KBCategoryEntitiy> getRootCategoryList(String rootCategId) {
    __db.beginTransaction();
    try {
      // The list is built before the transaction is marked successful, so it is returned only
      // after endTransaction has run in finally.
      ArrayList<KBCategoryEntitiy> result = queryByRoot(this, rootCategId);
      __db.setTransactionSuccessful();
      return result;
    } finally {
      __db.endTransaction();
    }
  }

  // Rows are matched by their _id, so entities read from this table are deleted or updated in place.
  @Override
  public void deleteAll(final List<KBCategoryEntitiy> categories) {
    // All entities are deleted in one transaction; if the adapter throws, earlier deletions in the
    // same call are rolled back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfKBCategoryEntitiy.handleMultiple(categories);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Same transaction pattern as deleteAll: the whole list is updated or none of it is.
   */
  @Override
  public void updateAll(final List<KBCategoryEntitiy> categories) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfKBCategoryEntitiy.handleMultiple(categories);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Returns the root category id stored for the given category.
  @Override
  public String getCategoryName(String categoryId) {
    // Selects one column, so the value is read from cursor column 0 below.
    final String sql = "SELECT rootCategId FROM KBCategoryDetails WHERE categoryId=?";
    final int _argCount = 1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, _argCount);
    int _argIndex = 1;
    if (categoryId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, categoryId);
    }
    __db.assertNotSuspendingTransaction();
    final String _result;
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Only the first matching row is used; any further rows with the same categoryId are
      // ignored.
      if (_cursor.moveToFirst()) {
        // A stored NULL comes back as null, the same as when no row matches.
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getString(0);
        }
      } else {
        // No matching row gives null, so callers get null both for an unknown id and for a NULL
        // stored value.
        _result = null;
      }
    } finally {
      // Closes the cursor and releases the pooled statement even if reading the value throws.
      _cursor.close();
      _statement.release();
    }
    return _result;
  }

}
