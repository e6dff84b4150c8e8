/*
 * Supplies the reusable SQL that removes DeskCommunityWidgetTopics rows of one widgetType, the
 * single argument WidgetTopicDaoImpl binds before running it.
 */
package com.zoho.desk.asap.asap_community.localdata;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class WidgetTopicDeleteByTypeQuery extends SharedSQLiteStatement {
  public WidgetTopicDeleteByTypeQuery(RoomDatabase __db) {
    super(__db);
  }

  @Override
  public final String createQuery() {
    return "DELETE FROM DeskCommunityWidgetTopics WHERE widgetType=?";
  }
}
