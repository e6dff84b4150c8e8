/*
 * Room database implementation for the profile store, which holds the one table ProfileDetails.
 * createOpenHelper wires an ASAPCoreDatabaseCallback and the expected identity hashes into the
 * SQLite open helper, the invalidation tracker watches ProfileDetails, and getProfileDao lazily
 * builds one shared ProfileDaoImpl. The static helpers expose mDatabase, tracker setup and
 * mCallbacks so ASAPCoreDatabaseCallback can reach this state from outside the class.
 */
package com.zoho.desk.asap.api.localdata;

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

@SuppressWarnings({"unchecked", "deprecation"})
public final class ASAPCoreDatabase_Impl extends ASAPCoreDatabase {
  // Volatile so the unsynchronized first check in getProfileDao sees a fully built instance.
  public volatile ProfileDaoImpl _profileDaoImpl;

  @Override
  public final SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration config) {
    // RoomOpenHelper compares these hashes with the one stored in room_master_table when opening
    // the file.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new ASAPCoreDatabaseCallback(this),"7ac8e45058bd7ad2e3caad20c254cb4e", "3d4c321570bee5456409b890ed7a7868");
    // config.name names the database file, and the configured helper factory creates the actual
    // open helper.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public final InvalidationTracker createInvalidationTracker() {
    // No shadow or view tables exist, so ProfileDetails is the only table observed for changes.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "ProfileDetails");
  }

  @Override
  public final void clearAllTables() {
    // Clearing blocks on disk work, so it is refused on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // endTransaction in finally commits the delete only if setTransactionSuccessful was reached;
      // otherwise it rolls back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `ProfileDetails`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // A full WAL checkpoint and then VACUUM reclaim the freed pages; VACUUM cannot run inside a
      // transaction, hence the inTransaction check.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // ProfileDao needs no type converters.
    _typeConvertersMap.put(ProfileDao.class, Collections.<Class<?>>emptyList());
    return _typeConvertersMap;
  }

  @Override
  public final Set getRequiredAutoMigrationSpecs() {
    final HashSet _autoMigrationSpecsSet = new HashSet();
    return _autoMigrationSpecsSet;
  }

  @Override
  public final List<Migration> getAutoMigrations(final Map autoMigrationSpecs) {
    // This schema has no auto-migrations.
    return Arrays.asList(new Migration[0]);
  }

  @Override
  public final ProfileDao getProfileDao() {
    // Double-checked locking: the fast path skips the lock once built, and the second check inside
    // the lock stops two threads from each creating a DAO.
    if (_profileDaoImpl != null) {
      return _profileDaoImpl;
    } else {
      synchronized(this) {
        if(_profileDaoImpl == null) {
          _profileDaoImpl = new ProfileDaoImpl(this);
        }
        return _profileDaoImpl;
      }
    }
  }

  public static void setDatabase(ASAPCoreDatabase_Impl instance, SupportSQLiteDatabase db) {
      instance.mDatabase = db;
  }

  public static void initInvalidationTracker(ASAPCoreDatabase_Impl instance, SupportSQLiteDatabase db) {
    instance.internalInitInvalidationTracker(db);
  }

  // Each getCallbacks helper returns the same mCallbacks list; only the names differ, matching the
  // call sites in ASAPCoreDatabaseCallback.
  public static List getCallbacksForDropCheck(ASAPCoreDatabase_Impl instance) {
      return instance.mCallbacks;
  }

  public static List getCallbacksForDropCount(ASAPCoreDatabase_Impl instance) {
      return instance.mCallbacks;
  }

  public static List getCallbacksForDrop(ASAPCoreDatabase_Impl instance) {
      return instance.mCallbacks;
  }

  public static List getCallbacksForCreateCheck(ASAPCoreDatabase_Impl instance) {
      return instance.mCallbacks;
  }

  public static List getCallbacksForCreateCount(ASAPCoreDatabase_Impl instance) {
      return instance.mCallbacks;
  }

  public static List getCallbacksForCreate(ASAPCoreDatabase_Impl instance) {
      return instance.mCallbacks;
  }

  public static List getCallbacksForOpenCheck(ASAPCoreDatabase_Impl instance) {
      return instance.mCallbacks;
  }

  public static List getCallbacksForOpenCount(ASAPCoreDatabase_Impl instance) {
      return instance.mCallbacks;
  }

  public static List getCallbacksForOpen(ASAPCoreDatabase_Impl instance) {
      return instance.mCallbacks;
  }
}
