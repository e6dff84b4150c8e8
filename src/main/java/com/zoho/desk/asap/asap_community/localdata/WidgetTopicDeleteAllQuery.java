/*
 * Supplies the reusable SQL that empties DeskCommunityWidgetTopics for every widget type;
 * WidgetTopicDaoImpl runs it inside a transaction.
 */
package com.zoho.desk.asap.asap_community.localdata;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class WidgetTopicDeleteAllQuery extends SharedSQLiteStatement {
  public WidgetTopicDeleteAllQuery(RoomDatabase __db) {
    super(__db);
  }

  @Override
  public final String createQuery() {
    return "DELETE FROM DeskCommunityWidgetTopics";
  }
}
