/*
 * Tells Room's RoomOpenHelper how to create, drop, open and validate the single ProfileDetails
 * table of schema version 1. Each hook reaches the owning ASAPCoreDatabase_Impl through its static
 * helpers: onOpen hands the opened database over and starts its invalidation tracker before
 * running registered open callbacks, while create and drop forward to the registered RoomDatabase
 * callbacks. onValidateSchema compares the expected table description with what is on disk, so a
 * mismatch is reported instead of being used.
 */
package com.zoho.desk.asap.api.localdata;

import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;


/**
 * ROOM call back
 */
public final class ASAPCoreDatabaseCallback extends RoomOpenHelper.Delegate {
  /**
   * Owning database whose callback list and internal state are reached through its static helpers.
   */
  public final ASAPCoreDatabase_Impl database;

  public ASAPCoreDatabaseCallback(ASAPCoreDatabase_Impl database) {
      // Schema version 1, passed to RoomOpenHelper.Delegate.
      super(1);
      this.database = database;
    }

  @Override
  public final void createAllTables(final SupportSQLiteDatabase _db) {
    _db.execSQL("CREATE TABLE IF NOT EXISTS `ProfileDetails` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `propName` TEXT, `propValue` TEXT)");
    // The unique index on propName makes ProfileInsertAdapter's INSERT OR REPLACE overwrite an
    // existing row with the same name instead of adding a duplicate.
    _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_ProfileDetails_propName` ON `ProfileDetails` (`propName`)");
    _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
    // The identity hash stored here must stay equal to the first hash given to RoomOpenHelper in
    // ASAPCoreDatabase_Impl.createOpenHelper, which compares them when the file is opened.
    _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '7ac8e45058bd7ad2e3caad20c254cb4e')");
  }

  @Override
  public final void dropAllTables(final SupportSQLiteDatabase _db) {
    _db.execSQL("DROP TABLE IF EXISTS `ProfileDetails`");
    // The callback list is null-checked before its size is read.
    if (ASAPCoreDatabase_Impl.getCallbacksForDropCheck(database) != null) {
      for (int _i = 0, _size = ASAPCoreDatabase_Impl.getCallbacksForDropCount(database).size(); _i < _size; _i++) {
        ((RoomDatabase.Callback) ASAPCoreDatabase_Impl.getCallbacksForDrop(database).get(_i)).onDestructiveMigration(_db);
      }
    }
  }

  @Override
  public final void onCreate(final SupportSQLiteDatabase _db) {
    if (ASAPCoreDatabase_Impl.getCallbacksForCreateCheck(database) != null) {
      for (int _i = 0, _size = ASAPCoreDatabase_Impl.getCallbacksForCreateCount(database).size(); _i < _size; _i++) {
        ((RoomDatabase.Callback) ASAPCoreDatabase_Impl.getCallbacksForCreate(database).get(_i)).onCreate(_db);
      }
    }
  }

  @Override
  public final void onOpen(final SupportSQLiteDatabase _db) {
    // The database is stored and the tracker set up before any registered onOpen callback runs.
    ASAPCoreDatabase_Impl.setDatabase(database, _db);
    ASAPCoreDatabase_Impl.initInvalidationTracker(database, _db);
    if (ASAPCoreDatabase_Impl.getCallbacksForOpenCheck(database) != null) {
      for (int _i = 0, _size = ASAPCoreDatabase_Impl.getCallbacksForOpenCount(database).size(); _i < _size; _i++) {
        ((RoomDatabase.Callback) ASAPCoreDatabase_Impl.getCallbacksForOpen(database).get(_i)).onOpen(_db);
      }
    }
  }

  @Override
  public final void onPostMigrate(final SupportSQLiteDatabase _db) {
  }

  @Override
  public final void onPreMigrate(final SupportSQLiteDatabase _db) {
    // Drops any FTS sync triggers before migration; onPostMigrate does nothing further.
    DBUtil.dropFtsSyncTriggers(_db);
  }

  @Override
  public final RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase _db) {
    final HashMap<String, TableInfo.Column> _columnsProfileDetails = new HashMap<String, TableInfo.Column>(3);
    // id is NOT NULL and the first primary-key column; the two text columns are nullable and not
    // part of the key.
    _columnsProfileDetails.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
    _columnsProfileDetails.put("propName", new TableInfo.Column("propName", "TEXT", false, 0, null, 1));
    _columnsProfileDetails.put("propValue", new TableInfo.Column("propValue", "TEXT", false, 0, null, 1));
    final HashSet _foreignKeysProfileDetails = new HashSet(0);
    final HashSet<TableInfo.Index> _indicesProfileDetails = new HashSet<TableInfo.Index>(1);
    // Unique ascending index on propName, matching the CREATE UNIQUE INDEX in createAllTables.
    _indicesProfileDetails.add(new TableInfo.Index("index_ProfileDetails_propName", true, Arrays.asList(new String[]{"propName"}), Arrays.asList(new String[]{"ASC"})));
    final TableInfo _infoProfileDetails = new TableInfo("ProfileDetails", _columnsProfileDetails, _foreignKeysProfileDetails, _indicesProfileDetails);
    final TableInfo _existingProfileDetails = TableInfo.read(_db, "ProfileDetails");
    // TableInfo.read describes the on-disk table; any difference in columns, keys or indices fails
    // validation, and the message shows both descriptions.
    if (!_infoProfileDetails.equals(_existingProfileDetails)) {
      return new RoomOpenHelper.ValidationResult(false, "ProfileDetails(com.zoho.desk.asap.api.localdata.ASAPProfileEntity).\n"
              + " Expected:\n" + _infoProfileDetails + "\n"
              + " Found:\n" + _existingProfileDetails);
    }
    return new RoomOpenHelper.ValidationResult(true, null);
  }
}
