package com.zoho.desk.asap.api.localdata;

import androidx.room.RoomDatabase;
import androidx.room.n0_2;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import t5.q_2;

/**
 * ROOM call back
 */
public final class ASAPCoreDatabaseCallback extends n0_2.b_2 {
  /**
   * Creates, drops, opens and validates the ProfileDetails schema for ASAPCoreDatabase_Impl.
   */
  public final ASAPCoreDatabase_Impl database;

  public ASAPCoreDatabaseCallback(ASAPCoreDatabase_Impl database) {
      super(1);
      this.database = database;
    }

  @Override
  public final void a(final y5.c_2 _db) {
    // propName has a unique index, so there is at most one row per non-null name. SQLite does not
    // treat NULLs as equal, so rows with a null name are never merged.
    _db.B("CREATE TABLE IF NOT EXISTS `ProfileDetails` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `propName` TEXT, `propValue` TEXT)");
    _db.B("CREATE UNIQUE INDEX IF NOT EXISTS `index_ProfileDetails_propName` ON `ProfileDetails` (`propName`)");
    _db.B("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
    // Row id 42 holds the identity hash, and it must match the first hash passed to the open
    // callback in ASAPCoreDatabase_Impl.
    _db.B("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '7ac8e45058bd7ad2e3caad20c254cb4e')");
  }

  @Override
  public final void b(final y5.c_2 _db) {
    // The table is dropped before registered callbacks are notified.
    _db.B("DROP TABLE IF EXISTS `ProfileDetails`");
    if (ASAPCoreDatabase_Impl.getCallbacksForDropCheck(database) != null) {
      for (int _i = 0, _size = ASAPCoreDatabase_Impl.getCallbacksForDropCount(database).size(); _i < _size; _i++) {
        ((RoomDatabase.b_2) ASAPCoreDatabase_Impl.getCallbacksForDrop(database).get(_i)).d(_db);
      }
    }
  }

  @Override
  public final void c(final y5.c_2 _db) {
    if (ASAPCoreDatabase_Impl.getCallbacksForCreateCheck(database) != null) {
      for (int _i = 0, _size = ASAPCoreDatabase_Impl.getCallbacksForCreateCount(database).size(); _i < _size; _i++) {
        ((RoomDatabase.b_2) ASAPCoreDatabase_Impl.getCallbacksForCreate(database).get(_i)).b(_db);
      }
    }
  }

  @Override
  public final void d(final y5.c_2 _db) {
    // The handle is stored before the tracker and open callbacks run, so they all see this
    // database.
    ASAPCoreDatabase_Impl.setDatabase(database, _db);
    ASAPCoreDatabase_Impl.initInvalidationTracker(database, _db);
    if (ASAPCoreDatabase_Impl.getCallbacksForOpenCheck(database) != null) {
      for (int _i = 0, _size = ASAPCoreDatabase_Impl.getCallbacksForOpenCount(database).size(); _i < _size; _i++) {
        ((RoomDatabase.b_2) ASAPCoreDatabase_Impl.getCallbacksForOpen(database).get(_i)).f(_db);
      }
    }
  }

  @Override
  public final void e(final y5.c_2 _db) {
  }

  @Override
  public final void f(final y5.c_2 _db) {
    t5.b_2.c(_db);
  }

  @Override
  public final n0_2.c_2 g(final y5.c_2 _db) {
    final HashMap<String, q_2.a_2> _columnsProfileDetails = new HashMap<String, q_2.a_2>(3);
    // id is an INTEGER, not null, at primary-key position 1. propName and propValue are nullable
    // TEXT.
    _columnsProfileDetails.put("id", new q_2.a_2("id", "INTEGER", true, 1, null, 1));
    _columnsProfileDetails.put("propName", new q_2.a_2("propName", "TEXT", false, 0, null, 1));
    _columnsProfileDetails.put("propValue", new q_2.a_2("propValue", "TEXT", false, 0, null, 1));
    final HashSet _foreignKeysProfileDetails = new HashSet(0);
    final HashSet<q_2.d_2> _indicesProfileDetails = new HashSet<q_2.d_2>(1);
    _indicesProfileDetails.add(new q_2.d_2("index_ProfileDetails_propName", true, Arrays.asList(new String[]{"propName"}), Arrays.asList(new String[]{"ASC"})));
    final q_2 _infoProfileDetails = new q_2("ProfileDetails", _columnsProfileDetails, _foreignKeysProfileDetails, _indicesProfileDetails);
    final q_2 _existingProfileDetails = q_2.a(_db, "ProfileDetails");
    // Any difference from this expected set of columns, foreign keys or indices yields a failing
    // result whose message lists both the expected and the found schemas.
    if (!_infoProfileDetails.equals(_existingProfileDetails)) {
      return new n0_2.c_2(false, "ProfileDetails(com.zoho.desk.asap.api.localdata.ASAPProfileEntity).\n"
              + " Expected:\n" + _infoProfileDetails + "\n"
              + " Found:\n" + _existingProfileDetails);
    }
    return new n0_2.c_2(true, null);
  }
}
