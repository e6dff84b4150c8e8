/*
 * Keeps community categories in a local Room SQLite table (DeskCommunityCategory) and reads them
 * back as CommunityCategoryEntity objects. Each reader binds at most one string argument, runs a
 * query on the shared database, maps each row's columns onto a new entity, and then closes the
 * cursor and releases the pooled query. Writes go through the insert adapter or the clear
 * statement inside a database transaction. updatePostCount changes one category's postCount and
 * then walks up the parentId chain. The two Flowable methods wrap a reader in observe, which runs
 * it again whenever Room reports a change to the category table.
 */
package com.zoho.desk.asap.asap_community.localdata;

import android.database.Cursor;

import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import com.zoho.desk.asap.asap_community.entities.CommunityCategoryEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.functions.Cancellable;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CommunityCategoryDaoImpl extends CommunityCategoryDao {
  // The one database that every query, transaction and invalidation observer in this class uses;
  // the three statement holders below are all built from it.
  public final RoomDatabase __db;

  public final CommunityCategoryDeleteAdapter __deleteAdapter;

  // Writes entities for insert and insertAll; updatePostCount also writes through it, by way of
  // insert.
  public final CommunityCategoryInsertAdapter __insertAdapter;

  // Holds the compiled statement that deleteAll runs. Each acquire must be paired with a release
  // so the statement can be reused.
  public final CommunityCategoryClearStatement __clearStatement;

  // Every holder gets the same database, so all writes share its transaction state and its pooled
  // connections.
  public CommunityCategoryDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__deleteAdapter = new CommunityCategoryDeleteAdapter(__db);
    this.__insertAdapter = new CommunityCategoryInsertAdapter(__db);
    this.__clearStatement = new CommunityCategoryClearStatement(__db);
  }

  @Override
  public CommunityCategoryEntity getByCategoryId(String id) {
    final String _sql = "SELECT * FROM DeskCommunityCategory WHERE categoryId = ?";
    // Borrows a query object from Room's pool with room for one argument; the finally block gives
    // it back.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id is bound as SQL NULL. Because "categoryId = NULL" is never true in SQL, a null id
    // always yields null rather than a row whose categoryId is missing.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    // Room's guard against running this blocking read inside a suspending, coroutine-based
    // transaction.
    __db.assertNotSuspendingTransaction();
    // The false argument leaves the cursor as it is rather than copying it into memory, and null
    // passes no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before any row is read. "id" feeds setRowId,
      // while "categoryId" feeds setId.
      final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
      final int _cursorIndexOfPhotoUrl = CursorUtil.getColumnIndex(_cursor, "photoUrl");
      final int _cursorIndexOfLocked = CursorUtil.getColumnIndex(_cursor, "lock");
      final int _cursorIndexOfName = CursorUtil.getColumnIndex(_cursor, "name");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndex(_cursor, "description");
      final int _cursorIndexOfPostCount = CursorUtil.getColumnIndex(_cursor, "postCount");
      final int _cursorIndexOfParentCategoryId = CursorUtil.getColumnIndex(_cursor, "parentId");
      final int _cursorIndexOfId_1 = CursorUtil.getColumnIndex(_cursor, "categoryId");
      final int _cursorIndexOfCommentCount = CursorUtil.getColumnIndex(_cursor, "commentCount");
      final int _cursorIndexOfSubForumCount = CursorUtil.getColumnIndex(_cursor, "forumCount");
      final int _cursorIndexOfIsFollowing = CursorUtil.getColumnIndex(_cursor, "isFollowing");
      final int _cursorIndexOfFollowersCount = CursorUtil.getColumnIndex(_cursor, "followerCount");
      final int _cursorIndexOfPermissions = CursorUtil.getColumnIndex(_cursor, "permissions");
      final CommunityCategoryEntity _result;
      // moveToFirst is false on an empty result, which sends control to the null branch below.
      if (_cursor.moveToFirst()) {
        _result = new CommunityCategoryEntity();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setRowId(_tmpId);
        final String _tmpPhotoUrl;
        if (_cursor.isNull(_cursorIndexOfPhotoUrl)) {
          _tmpPhotoUrl = null;
        } else {
          _tmpPhotoUrl = _cursor.getString(_cursorIndexOfPhotoUrl);
        }
        _result.setPhotoUrl(_tmpPhotoUrl);
        final boolean _tmpLocked;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfLocked);
        // SQLite has no boolean type, so lock is stored as an integer: 0 reads as false, and any
        // other value, such as 1 or 2, reads as true.
        _tmpLocked = !(_tmp==0);
        _result.setLocked(_tmpLocked);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _result.setName(_tmpName);
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        _result.setDescription(_tmpDescription);
        final int _tmpPostCount;
        _tmpPostCount = _cursor.getInt(_cursorIndexOfPostCount);
        _result.setPostCount(_tmpPostCount);
        final String _tmpParentCategoryId;
        if (_cursor.isNull(_cursorIndexOfParentCategoryId)) {
          _tmpParentCategoryId = null;
        } else {
          _tmpParentCategoryId = _cursor.getString(_cursorIndexOfParentCategoryId);
        }
        _result.setParentCategoryId(_tmpParentCategoryId);
        final String _tmpId_1;
        if (_cursor.isNull(_cursorIndexOfId_1)) {
          _tmpId_1 = null;
        } else {
          _tmpId_1 = _cursor.getString(_cursorIndexOfId_1);
        }
        _result.setId(_tmpId_1);
        final int _tmpCommentCount;
        _tmpCommentCount = _cursor.getInt(_cursorIndexOfCommentCount);
        _result.setCommentCount(_tmpCommentCount);
        final int _tmpSubForumCount;
        _tmpSubForumCount = _cursor.getInt(_cursorIndexOfSubForumCount);
        _result.setSubForumCount(_tmpSubForumCount);
        final boolean _tmpIsFollowing;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsFollowing);
        _tmpIsFollowing = !(_tmp_1==0);
        _result.setFollowing(_tmpIsFollowing);
        final int _tmpFollowersCount;
        _tmpFollowersCount = _cursor.getInt(_cursorIndexOfFollowersCount);
        _result.setFollowersCount(_tmpFollowersCount);
        // Permissions are stored as one text column and turned back into a list by
        // JsonConverters.parseList. A NULL column is handed to it as null.
        final ArrayList _tmpPermissions;
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfPermissions)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfPermissions);
        }
        _tmpPermissions = JsonConverters.parseList(_tmp_2);
        _result.setPermissions(_tmpPermissions);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __clearStatement.acquire();
    // The statement runs inside a transaction. If execute throws, setTransactionSuccessful is
    // skipped, and endTransaction then rolls back, leaving the table as it was.
    __db.beginTransaction();
    try {
      _stmt.execute();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The statement is released only after endTransaction, once it is no longer in use.
      __clearStatement.release(_stmt);
    }
  }

  @Override
  public void insert(CommunityCategoryEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertAdapter.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updatePostCount(String pId, Boolean isInc) {
    // One outer transaction wraps the read, the write and every recursive call. The nested
    // beginTransaction calls in insert and in deeper levels join it, so the whole chain commits or
    // rolls back together.
    __db.beginTransaction();
    try {
      CommunityCategoryEntity entity=getByCategoryId(pId);
      if(entity!=null){
        // isInc is unboxed here, so it must be non-null whenever a matching row exists.
        entity.setPostCount(entity.getPostCount()+(isInc.booleanValue()?1:-1));
        insert(entity);
        // Apply the same change to every ancestor category.
        if(entity.getParentCategoryId()!=null){
          updatePostCount(entity.getParentCategoryId(),isInc);
        }
      }
      // Reached only when nothing above threw. Otherwise endTransaction rolls back the changes
      // made at this level and all levels below.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public ArrayList<CommunityCategoryEntity> getTopLevelCategories() {
    final String _sql = "SELECT * FROM DeskCommunityCategory WHERE parentId IS NULL AND postCount > 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
      final int _cursorIndexOfPhotoUrl = CursorUtil.getColumnIndex(_cursor, "photoUrl");
      final int _cursorIndexOfLocked = CursorUtil.getColumnIndex(_cursor, "lock");
      final int _cursorIndexOfName = CursorUtil.getColumnIndex(_cursor, "name");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndex(_cursor, "description");
      final int _cursorIndexOfPostCount = CursorUtil.getColumnIndex(_cursor, "postCount");
      final int _cursorIndexOfParentCategoryId = CursorUtil.getColumnIndex(_cursor, "parentId");
      final int _cursorIndexOfId_1 = CursorUtil.getColumnIndex(_cursor, "categoryId");
      final int _cursorIndexOfCommentCount = CursorUtil.getColumnIndex(_cursor, "commentCount");
      final int _cursorIndexOfSubForumCount = CursorUtil.getColumnIndex(_cursor, "forumCount");
      final int _cursorIndexOfIsFollowing = CursorUtil.getColumnIndex(_cursor, "isFollowing");
      final int _cursorIndexOfFollowersCount = CursorUtil.getColumnIndex(_cursor, "followerCount");
      final int _cursorIndexOfPermissions = CursorUtil.getColumnIndex(_cursor, "permissions");
      // The row count is used only as the starting capacity. With no matching rows, the result is
      // an empty list, not null.
      final ArrayList _result = new ArrayList(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits each row exactly once.
      while(_cursor.moveToNext()) {
        final CommunityCategoryEntity _item;
        _item = new CommunityCategoryEntity();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setRowId(_tmpId);
        final String _tmpPhotoUrl;
        if (_cursor.isNull(_cursorIndexOfPhotoUrl)) {
          _tmpPhotoUrl = null;
        } else {
          _tmpPhotoUrl = _cursor.getString(_cursorIndexOfPhotoUrl);
        }
        _item.setPhotoUrl(_tmpPhotoUrl);
        final boolean _tmpLocked;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfLocked);
        _tmpLocked = !(_tmp==0);
        _item.setLocked(_tmpLocked);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _item.setName(_tmpName);
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        _item.setDescription(_tmpDescription);
        final int _tmpPostCount;
        _tmpPostCount = _cursor.getInt(_cursorIndexOfPostCount);
        _item.setPostCount(_tmpPostCount);
        final String _tmpParentCategoryId;
        if (_cursor.isNull(_cursorIndexOfParentCategoryId)) {
          _tmpParentCategoryId = null;
        } else {
          _tmpParentCategoryId = _cursor.getString(_cursorIndexOfParentCategoryId);
        }
        _item.setParentCategoryId(_tmpParentCategoryId);
        final String _tmpId_1;
        if (_cursor.isNull(_cursorIndexOfId_1)) {
          _tmpId_1 = null;
        } else {
          _tmpId_1 = _cursor.getString(_cursorIndexOfId_1);
        }
        _item.setId(_tmpId_1);
        final int _tmpCommentCount;
        _tmpCommentCount = _cursor.getInt(_cursorIndexOfCommentCount);
        _item.setCommentCount(_tmpCommentCount);
        final int _tmpSubForumCount;
        _tmpSubForumCount = _cursor.getInt(_cursorIndexOfSubForumCount);
        _item.setSubForumCount(_tmpSubForumCount);
        final boolean _tmpIsFollowing;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsFollowing);
        _tmpIsFollowing = !(_tmp_1==0);
        _item.setFollowing(_tmpIsFollowing);
        final int _tmpFollowersCount;
        _tmpFollowersCount = _cursor.getInt(_cursorIndexOfFollowersCount);
        _item.setFollowersCount(_tmpFollowersCount);
        final ArrayList _tmpPermissions;
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfPermissions)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfPermissions);
        }
        _tmpPermissions = JsonConverters.parseList(_tmp_2);
        _item.setPermissions(_tmpPermissions);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public ArrayList<CommunityCategoryEntity> getSubCategories(String pId) {
    final String _sql = "SELECT * FROM DeskCommunityCategory WHERE parentId = ? AND postCount > 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (pId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
      final int _cursorIndexOfPhotoUrl = CursorUtil.getColumnIndex(_cursor, "photoUrl");
      final int _cursorIndexOfLocked = CursorUtil.getColumnIndex(_cursor, "lock");
      final int _cursorIndexOfName = CursorUtil.getColumnIndex(_cursor, "name");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndex(_cursor, "description");
      final int _cursorIndexOfPostCount = CursorUtil.getColumnIndex(_cursor, "postCount");
      final int _cursorIndexOfParentCategoryId = CursorUtil.getColumnIndex(_cursor, "parentId");
      final int _cursorIndexOfId_1 = CursorUtil.getColumnIndex(_cursor, "categoryId");
      final int _cursorIndexOfCommentCount = CursorUtil.getColumnIndex(_cursor, "commentCount");
      final int _cursorIndexOfSubForumCount = CursorUtil.getColumnIndex(_cursor, "forumCount");
      final int _cursorIndexOfIsFollowing = CursorUtil.getColumnIndex(_cursor, "isFollowing");
      final int _cursorIndexOfFollowersCount = CursorUtil.getColumnIndex(_cursor, "followerCount");
      final int _cursorIndexOfPermissions = CursorUtil.getColumnIndex(_cursor, "permissions");
      final ArrayList _result = new ArrayList(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CommunityCategoryEntity _item;
        _item = new CommunityCategoryEntity();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setRowId(_tmpId);
        final String _tmpPhotoUrl;
        if (_cursor.isNull(_cursorIndexOfPhotoUrl)) {
          _tmpPhotoUrl = null;
        } else {
          _tmpPhotoUrl = _cursor.getString(_cursorIndexOfPhotoUrl);
        }
        _item.setPhotoUrl(_tmpPhotoUrl);
        final boolean _tmpLocked;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfLocked);
        _tmpLocked = !(_tmp==0);
        _item.setLocked(_tmpLocked);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _item.setName(_tmpName);
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        _item.setDescription(_tmpDescription);
        final int _tmpPostCount;
        _tmpPostCount = _cursor.getInt(_cursorIndexOfPostCount);
        _item.setPostCount(_tmpPostCount);
        final String _tmpParentCategoryId;
        if (_cursor.isNull(_cursorIndexOfParentCategoryId)) {
          _tmpParentCategoryId = null;
        } else {
          _tmpParentCategoryId = _cursor.getString(_cursorIndexOfParentCategoryId);
        }
        _item.setParentCategoryId(_tmpParentCategoryId);
        final String _tmpId_1;
        if (_cursor.isNull(_cursorIndexOfId_1)) {
          _tmpId_1 = null;
        } else {
          _tmpId_1 = _cursor.getString(_cursorIndexOfId_1);
        }
        _item.setId(_tmpId_1);
        final int _tmpCommentCount;
        _tmpCommentCount = _cursor.getInt(_cursorIndexOfCommentCount);
        _item.setCommentCount(_tmpCommentCount);
        final int _tmpSubForumCount;
        _tmpSubForumCount = _cursor.getInt(_cursorIndexOfSubForumCount);
        _item.setSubForumCount(_tmpSubForumCount);
        final boolean _tmpIsFollowing;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsFollowing);
        _tmpIsFollowing = !(_tmp_1==0);
        _item.setFollowing(_tmpIsFollowing);
        final int _tmpFollowersCount;
        _tmpFollowersCount = _cursor.getInt(_cursorIndexOfFollowersCount);
        _item.setFollowersCount(_tmpFollowersCount);
        final ArrayList _tmpPermissions;
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfPermissions)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfPermissions);
        }
        _tmpPermissions = JsonConverters.parseList(_tmp_2);
        _item.setPermissions(_tmpPermissions);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insertAll(List<CommunityCategoryEntity> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertAdapter.insert(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public ArrayList<CommunityCategoryEntity> getCommunityCategories(String pId) {
    return queryCategories("SELECT * FROM DeskCommunityCategory WHERE parentId = ?", pId);
  }

  @Override
  public int getChildCount(String id) {
    return queryCount("SELECT COUNT(*) FROM DeskCommunityCategory WHERE parentId = ?", id);
  }

  @Override
  public int getPublicChildCount(String id) {
    return queryCount("SELECT COUNT(*) FROM DeskCommunityCategory WHERE parentId = ? AND lock = 0", id);
  }

  @Override
  public Flowable<List<CommunityCategoryEntity>> getViewableCommunityCategoriesFlowable(final String pId) {
    return observe(new Callable<List<CommunityCategoryEntity>>() {
      @Override
      public List<CommunityCategoryEntity> call() {
        return getSubCategories(pId);
      }
    });
  }

  @Override
  public Flowable<List<CommunityCategoryEntity>> getTopLevelCategoriesFlow() {
    return observe(new Callable<List<CommunityCategoryEntity>>() {
      @Override
      public List<CommunityCategoryEntity> call() {
        return getTopLevelCategories();
      }
    });
  }

  // Emits the query's result at once and again after every change to the category table, until
  // the subscriber cancels.
  private Flowable<List<CommunityCategoryEntity>> observe(final Callable<List<CommunityCategoryEntity>> query) {
    // Flowable.create runs subscribe once per subscriber, so each subscriber gets its own observer
    // and its own registration. With LATEST, a subscriber that falls behind gets only the newest
    // pending list.
    return Flowable.create(new FlowableOnSubscribe<List<CommunityCategoryEntity>>() {
      @Override
      public void subscribe(final FlowableEmitter<List<CommunityCategoryEntity>> emitter) throws Exception {
        // The table array, not the varargs constructor: an anonymous subclass that captures the emitter after a
        // varargs constructor's array gets a varargs constructor whose last parameter is no array, which the JVM
        // refuses to link under Robolectric's instrumentation.
        final InvalidationTracker.Observer observer = new InvalidationTracker.Observer(new String[]{"DeskCommunityCategory"}) {
          @Override
          public void onInvalidated(Set<String> tables) {
            // Once the subscriber has cancelled, an invalidation already in flight skips the query
            // instead of running it for nobody.
            if (!emitter.isCancelled()) {
              try {
                // The set of changed tables is not inspected. The observer is registered only for
                // the category table, so every callback reruns the full query.
                emitter.onNext(query.call());
              } catch (Exception e) {
                // A failing query ends the stream with onError. In RxJava 2, ending the stream
                // also runs the cancellable, which unregisters the observer.
                emitter.onError(e);
              }
            }
          }
        };
        // The observer is registered before the first query. A change landing between registration
        // and that query causes at worst one extra emission and is never missed.
        __db.getInvalidationTracker().addObserver(observer);
        // This runs when the subscriber cancels or the stream ends, removing the observer so the
        // tracker stops holding this emitter and query.
        emitter.setCancellable(new Cancellable() {
          @Override
          public void cancel() {
            __db.getInvalidationTracker().removeObserver(observer);
          }
        });
        // The first emission. If the query throws, the exception leaves subscribe, and
        // Flowable.create delivers it to the subscriber as onError.
        emitter.onNext(query.call());
      }
    }, BackpressureStrategy.LATEST);
  }

  // Runs a query with one string argument and maps every row to an entity. Unlike the other
  // readers, it resolves columns with getColumnIndexOrThrow, so a missing column throws instead of
  // giving -1.
  private ArrayList<CommunityCategoryEntity> queryCategories(String sql, String arg) {
    // The argument count is fixed at one, so each sql passed in must contain exactly one
    // placeholder.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, 1);
    if (arg == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, arg);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final ArrayList<CommunityCategoryEntity> _result = new ArrayList<>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final CommunityCategoryEntity _item = new CommunityCategoryEntity();
        // Column positions are looked up again for every row, by the same names the other readers
        // use. "id" feeds setRowId and "categoryId" feeds setId.
        _item.setRowId(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "id")));
        _item.setPhotoUrl(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "photoUrl")));
        // As in the other readers, lock and isFollowing are true for any nonzero integer.
        _item.setLocked(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "lock")) != 0);
        _item.setName(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "name")));
        _item.setDescription(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "description")));
        _item.setPostCount(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "postCount")));
        _item.setParentCategoryId(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "parentId")));
        _item.setId(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId")));
        _item.setCommentCount(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "commentCount")));
        _item.setSubForumCount(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "forumCount")));
        _item.setFollowing(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "isFollowing")) != 0);
        _item.setFollowersCount(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "followerCount")));
        _item.setPermissions(JsonConverters.parseList(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "permissions"))));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the first column of the first row as an int. The COUNT(*) queries that call this
  // always return exactly one row, so the 0 fallback applies only to an empty cursor.
  private int queryCount(String sql, String arg) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, 1);
    if (arg == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, arg);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // getInt(0) reads the single count column. Example: three matching children give a row
      // holding 3, which is returned as 3.
      return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
