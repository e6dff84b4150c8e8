/*
 * Supplies the reusable SQL that removes DeskCommunityTopic rows whose categoryId equals the
 * single bound argument; a NULL argument matches no row.
 */
package com.zoho.desk.asap.asap_community.localdata;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class TopicDeleteByCategoryQuery extends SharedSQLiteStatement {
  public TopicDeleteByCategoryQuery(RoomDatabase __db) {
    super(__db);
  }

  @Override
  public final String createQuery() {
    return "DELETE FROM DeskCommunityTopic WHERE categoryId=?";
  }
}
