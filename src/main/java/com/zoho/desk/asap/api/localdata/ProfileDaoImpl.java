/*
 * Reads and writes ProfileDetails rows through the owning Room database: insertProfiles writes a
 * batch via ProfileInsertAdapter, and getProfileValue looks one value up by name.
 */
package com.zoho.desk.asap.api.localdata;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import java.util.ArrayList;

public final class ProfileDaoImpl implements ProfileDao {
  public final RoomDatabase ProfileDataBase;
  public final ProfileInsertAdapter insertAdapter;
  public final ProfileDeleteAdapter deleteAdapter;

  public final void insertProfiles(final ArrayList<ASAPProfileEntity> profiles) {
    // Refuses to run inside a suspending transaction, then wraps the whole batch in one
    // transaction so it commits together or not at all.
    this.ProfileDataBase.assertNotSuspendingTransaction();
    this.ProfileDataBase.beginTransaction();
    try {
      this.insertAdapter.insert(profiles);
      this.ProfileDataBase.setTransactionSuccessful();
    } finally {
      this.ProfileDataBase.endTransaction();
    }
  }

  public final String getProfileValue(final String propName) {
    // LIKE makes the match ASCII case-insensitive and treats % and _ in propName as wildcards.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT propValue FROM ProfileDetails WHERE propName LIKE ?",1);
    _statement.bindString(1, propName);
    this.ProfileDataBase.assertNotSuspendingTransaction();
    String _result = null;
    final Cursor _cursor = DBUtil.query(this.ProfileDataBase, _statement, false, null);

    try {
      // Returns null when no row matches or the value is SQL NULL; with several matches only the
      // first row is read.
      if (_cursor.moveToFirst() && !_cursor.isNull(0)) {
        _result = _cursor.getString(0);
      }
      return _result;
    } finally {
      // Cursor and pooled statement are released even if reading throws.
      _cursor.close();
      _statement.release();
    }
  }

  public ProfileDaoImpl(ASAPCoreDatabase database) {
      this.ProfileDataBase = database;
      this.insertAdapter = new ProfileInsertAdapter(database);
      this.deleteAdapter = new ProfileDeleteAdapter(database);
    }
}
