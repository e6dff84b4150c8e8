/*
 * Connects the home widget database to Room. createOpenHelper builds the SQLite open helper around
 * HomeDatabaseOpenHelperDelegate. The invalidation tracker watches the single table ASAPWidgets,
 * and homeDao lazily creates one WidgetDaoImpl that all callers share. clearAllTables empties
 * ASAPWidgets inside a transaction and then compacts the file, and the static helpers give outside
 * code access to the protected mDatabase, the tracker setup and the callback list.
 */
package com.zoho.desk.asap.localdata;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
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
 * The Room implementation of ZDPHomeDatabase: its open helper (schema in
 * HomeDatabaseOpenHelperDelegate), invalidation tracker and DAO.
 */
public final class ZDPHomeDatabase_Impl extends ZDPHomeDatabase {

  /**
   * Declared volatile so that a DAO published by one thread is seen fully by the others in
   * homeDao's double-checked lookup.
   */
  private volatile HomeDao _homeDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The same identity hash is passed as both the current and the legacy hash; Room compares it
    // with the hash stored in the database when it opens.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new HomeDatabaseOpenHelperDelegate(this),
        "2400cff6d7878f1969f5ed42ef187410", "2400cff6d7878f1969f5ed42ef187410");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name).callback(_openCallback).build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no shadow tables or views, so the tracker reports changes only to ASAPWidgets.
    return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), "ASAPWidgets");
  }

  @Override
  public void clearAllTables() {
    // Room's check rejects a call made on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `ASAPWidgets`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint writes the logged pages into the main
      // file. VACUUM then runs only when no outer transaction is still open, because SQLite cannot
      // vacuum inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _map = new HashMap<>();
    // HomeDao needs no type converters.
    _map.put(HomeDao.class, Collections.<Class<?>>emptyList());
    return _map;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    return new HashSet<>();
  }

  @Override
  public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> specs) {
    return Arrays.asList(new Migration[0]);
  }

  @Override
  public HomeDao homeDao() {
    // The first check runs without the lock; the second check inside the lock stops two threads
    // from each creating a WidgetDaoImpl.
    if (_homeDao == null) {
      synchronized (this) {
        if (_homeDao == null) {
          _homeDao = new WidgetDaoImpl(this);
        }
      }
    }
    return _homeDao;
  }

  /**
   * Sets the instance's mDatabase from a static context, so code outside this class can hand over
   * the opened database.
   */
  public static void setDatabase(ZDPHomeDatabase_Impl impl, SupportSQLiteDatabase db) {
    impl.mDatabase = db;
  }

  public static void internalInitializeOpen(ZDPHomeDatabase_Impl impl, SupportSQLiteDatabase db) {
    impl.internalInitInvalidationTracker(db);
  }

  /**
   * Each of these nine accessors returns the instance's mCallbacks list itself, not a copy.
   */
  public static List getDestructiveCallbacks(ZDPHomeDatabase_Impl impl) {
    return impl.mCallbacks;
  }

  public static List getDestructiveCallbackList(ZDPHomeDatabase_Impl impl) {
    return impl.mCallbacks;
  }

  public static List getDestructiveCallbackItems(ZDPHomeDatabase_Impl impl) {
    return impl.mCallbacks;
  }

  public static List getCreateCallbacks(ZDPHomeDatabase_Impl impl) {
    return impl.mCallbacks;
  }

  public static List getCreateCallbackList(ZDPHomeDatabase_Impl impl) {
    return impl.mCallbacks;
  }

  public static List getCreateCallbackItems(ZDPHomeDatabase_Impl impl) {
    return impl.mCallbacks;
  }

  public static List getOpenCallbacks(ZDPHomeDatabase_Impl impl) {
    return impl.mCallbacks;
  }

  public static List getOpenCallbackList(ZDPHomeDatabase_Impl impl) {
    return impl.mCallbacks;
  }

  public static List getOpenCallbackItems(ZDPHomeDatabase_Impl impl) {
    return impl.mCallbacks;
  }
}
