/*
 * Builds and serves the Room database behind the community cache. createOpenHelper wires the
 * SQLite helper to the schema callback. createInvalidationTracker names the four tables whose
 * changes can be observed. The three DAO getters each create their DAO lazily, once per database
 * instance. The static helpers at the end let code outside this class set the protected database
 * field, start the invalidation tracker and reach the registered callbacks list.
 */
package com.zoho.desk.asap.asap_community.localdata;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The Room implementation of DeskCommunityDatabase: its open helper (schema in
 * CommunityDatabaseOpenCallback), invalidation tracker and DAOs.
 */
public final class DeskCommunityDatabase_Impl extends DeskCommunityDatabase {

  private volatile CommunityCategoryDao _categoryDao;
  private volatile DeskTopicDAO _topicDao;
  private volatile ZDPWidgetTopicDAO _widgetTopicDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // RoomOpenHelper drives CommunityDatabaseOpenCallback when the file is created, opened or
    // upgraded.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new CommunityDatabaseOpenCallback(this),
        "caf3c9cdeaa0039a395cd6dbe9bac7ed", "caf3c9cdeaa0039a395cd6dbe9bac7ed");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name).callback(_openCallback).build();
    // The factory from the configuration picks the concrete SQLite helper; the name comes from the
    // configuration unchanged.
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // The two empty maps mean no shadow tables and no views are tracked, only the four named
    // tables.
    return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0),
        "DeskCommunityCategory", "DeskCommunityTopic", "DeskCommunityTopicComment", "DeskCommunityWidgetTopics");
  }

  @Override
  public void clearAllTables() {
    // Room rejects this call on the main thread, since clearing every table is blocking work.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All four deletes run in one transaction, so a failure in any of them rolls back the
      // others.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `DeskCommunityCategory`");
      _db.execSQL("DELETE FROM `DeskCommunityTopic`");
      _db.execSQL("DELETE FROM `DeskCommunityTopicComment`");
      _db.execSQL("DELETE FROM `DeskCommunityWidgetTopics`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint moves the deletions into the main file,
      // and VACUUM then shrinks it. VACUUM cannot run inside a transaction, so the inTransaction
      // check skips it while an outer transaction is still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _map = new HashMap<>();
    // Each DAO is listed with an empty list, so Room requires no type converters for any of them.
    _map.put(CommunityCategoryDao.class, Collections.<Class<?>>emptyList());
    _map.put(DeskTopicDAO.class, Collections.<Class<?>>emptyList());
    _map.put(ZDPWidgetTopicDAO.class, Collections.<Class<?>>emptyList());
    return _map;
  }

  @Override
  public Set<Class<? extends androidx.room.migration.AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    return new HashSet<>();
  }

  @Override
  public List<Migration> getAutoMigrations(Map<Class<? extends androidx.room.migration.AutoMigrationSpec>, androidx.room.migration.AutoMigrationSpec> specs) {
    // There are no auto-migrations: both the spec set and the migration list are empty.
    return Arrays.asList(new Migration[0]);
  }

  @Override
  public CommunityCategoryDao deskCommunityCategoryDAO() {
    // Double-checked locking. The volatile field lets the unlocked read see a fully built DAO, and
    // the second check inside the lock stops two threads from each creating one. The same pattern
    // guards the other two getters.
    if (_categoryDao == null) {
      synchronized (this) {
        if (_categoryDao == null) {
          _categoryDao = new CommunityCategoryDaoImpl(this);
        }
      }
    }
    return _categoryDao;
  }

  @Override
  public DeskTopicDAO deskTopicDAO() {
    if (_topicDao == null) {
      synchronized (this) {
        if (_topicDao == null) {
          _topicDao = new TopicDaoImpl(this);
        }
      }
    }
    return _topicDao;
  }

  @Override
  public ZDPWidgetTopicDAO deskWidgetTopicDAO() {
    if (_widgetTopicDao == null) {
      synchronized (this) {
        if (_widgetTopicDao == null) {
          _widgetTopicDao = new WidgetTopicDaoImpl(this);
        }
      }
    }
    return _widgetTopicDao;
  }

  /**
   * Gives code outside this class a way to set the protected mDatabase field.
   */
  public static void setDatabase(DeskCommunityDatabase_Impl impl, SupportSQLiteDatabase db) {
    impl.mDatabase = db;
  }

  public static void initInvalidationTracker(DeskCommunityDatabase_Impl impl, SupportSQLiteDatabase db) {
    impl.internalInitInvalidationTracker(db);
  }

  /**
   * All nine getCallbacksFor methods return the same mCallbacks list; only their names differ.
   */
  public static List getCallbacksForDropCheck(DeskCommunityDatabase_Impl impl) {
    return impl.mCallbacks;
  }

  public static List getCallbacksForDropSize(DeskCommunityDatabase_Impl impl) {
    return impl.mCallbacks;
  }

  public static List getCallbacksForDrop(DeskCommunityDatabase_Impl impl) {
    return impl.mCallbacks;
  }

  public static List getCallbacksForCreateCheck(DeskCommunityDatabase_Impl impl) {
    return impl.mCallbacks;
  }

  public static List getCallbacksForCreateSize(DeskCommunityDatabase_Impl impl) {
    return impl.mCallbacks;
  }

  public static List getCallbacksForCreate(DeskCommunityDatabase_Impl impl) {
    return impl.mCallbacks;
  }

  public static List getCallbacksForOpenCheck(DeskCommunityDatabase_Impl impl) {
    return impl.mCallbacks;
  }

  public static List getCallbacksForOpenSize(DeskCommunityDatabase_Impl impl) {
    return impl.mCallbacks;
  }

  public static List getCallbacksForOpen(DeskCommunityDatabase_Impl impl) {
    return impl.mCallbacks;
  }
}
