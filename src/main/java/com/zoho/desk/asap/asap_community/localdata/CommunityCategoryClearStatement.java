/*
 * A reusable Room statement that deletes every row of DeskCommunityCategory; createQuery supplies
 * the SQL, which Room compiles and shares across uses.
 */
package com.zoho.desk.asap.asap_community.localdata;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

/**
 * Empties the DeskCommunityCategory table.
 */
public final class CommunityCategoryClearStatement extends SharedSQLiteStatement {

  public CommunityCategoryClearStatement(RoomDatabase database) {
    super(database);
  }

  @Override
  public String createQuery() {
    return "DELETE FROM DeskCommunityCategory";
  }
}
