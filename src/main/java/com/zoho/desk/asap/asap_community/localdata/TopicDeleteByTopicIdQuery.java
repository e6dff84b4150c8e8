/*
 * Supplies the reusable SQL that removes the DeskCommunityTopic rows whose topicId equals the
 * single argument bound before it runs.
 */
package com.zoho.desk.asap.asap_community.localdata;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class TopicDeleteByTopicIdQuery extends SharedSQLiteStatement {
  public TopicDeleteByTopicIdQuery(RoomDatabase __db) {
    super(__db);
  }

  @Override
  public final String createQuery() {
    return "DELETE FROM DeskCommunityTopic WHERE topicId=?";
  }
}
