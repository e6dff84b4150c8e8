/*
 * Supplies the reusable SQL that removes every row from DeskCommunityTopic, with no argument to
 * bind before it runs.
 */
package com.zoho.desk.asap.asap_community.localdata;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class TopicDeleteAllQuery extends SharedSQLiteStatement {
  public TopicDeleteAllQuery(RoomDatabase __db) {
    super(__db);
  }

  @Override
  public final String createQuery() {
    return "DELETE FROM DeskCommunityTopic";
  }
}
