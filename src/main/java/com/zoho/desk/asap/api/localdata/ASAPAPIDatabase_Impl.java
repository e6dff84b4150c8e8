/*
 * Concrete Room database for the single ProfileDetails table. createOpenHelper wires in a schema
 * delegate that creates, drops and checks that table, and the invalidation tracker and
 * getProfileDao build on the database it opens. The delegate's onOpen stores the database and
 * starts the tracker before user callbacks run, so change notifications work from the first open.
 * clearAllTables empties the table in a transaction and then compacts the file.
 */
package com.zoho.desk.asap.api.localdata;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import dao.ProfileDao;
import dao.ProfileDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public class ASAPAPIDatabase_Impl extends ASAPAPIDatabase {
  /**
   * Built lazily by getProfileDao; volatile so a thread that skips the lock sees a fully published
   * instance.
   */
  private volatile ProfileDao _profileDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 1; RoomOpenHelper compares the identity hash stored in the file with the
    // hashes passed after the delegate to decide whether the schema matches.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ProfileDetails` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `propName` TEXT, `propValue` TEXT)");
        // The unique index makes a second row with the same non-null propName a conflict, though
        // SQLite still allows several NULL names.
        _db.execSQL("CREATE UNIQUE INDEX `index_ProfileDetails_propName` ON `ProfileDetails` (`propName`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Records the schema identity hash so that later opens can detect a schema that no longer
        // matches this code.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"e43d720780421cec6b77bad25fe132f8\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `ProfileDetails`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Describes the expected table, with three columns, no foreign keys and one unique index,
        // and compares it with what TableInfo reads from the file after a migration; any
        // difference throws.
        final HashMap<String, TableInfo.Column> _columnsProfileDetails = new HashMap<String, TableInfo.Column>(3);
        _columnsProfileDetails.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
        _columnsProfileDetails.put("propName", new TableInfo.Column("propName", "TEXT", false, 0));
        _columnsProfileDetails.put("propValue", new TableInfo.Column("propValue", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysProfileDetails = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesProfileDetails = new HashSet<TableInfo.Index>(1);
        _indicesProfileDetails.add(new TableInfo.Index("index_ProfileDetails_propName", true, Arrays.asList("propName")));
        final TableInfo _infoProfileDetails = new TableInfo("ProfileDetails", _columnsProfileDetails, _foreignKeysProfileDetails, _indicesProfileDetails);
        final TableInfo _existingProfileDetails = TableInfo.read(_db, "ProfileDetails");
        if (! _infoProfileDetails.equals(_existingProfileDetails)) {
          throw new IllegalStateException("Migration didn't properly handle ProfileDetails(com.zoho.desk.asap.api.localdata.ASAPProfileEntity).\n"
                  + " Expected:\n" + _infoProfileDetails + "\n"
                  + " Found:\n" + _existingProfileDetails);
        }
      }
    }, "e43d720780421cec6b77bad25fe132f8", "a05b63bbee1f1394c6a562279b374762");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Only ProfileDetails is tracked, so observers are notified only of writes to that table.
    return new InvalidationTracker(this, "ProfileDetails");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, since the delete, checkpoint and VACUUM all block on
    // disk.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `ProfileDetails`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs after endTransaction: the WAL checkpoint flushes the deletion into the main file, and
      // VACUUM, which SQLite refuses inside a transaction, runs only when no transaction is still
      // open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public ProfileDao getProfileDao() {
    // Double-checked locking: the unsynchronized read serves the common case, and the second check
    // under the lock keeps two threads from both creating a DAO.
    if (_profileDao != null) {
      return _profileDao;
    } else {
      synchronized(this) {
        if(_profileDao == null) {
          _profileDao = new ProfileDao_Impl(this);
        }
        return _profileDao;
      }
    }
  }
}
