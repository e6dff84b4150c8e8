/*
 * Maps a category entity onto the thirteen columns of one upsert statement. createQuery gives the
 * SQL with one placeholder per column, and bind fills the placeholders in column order from the
 * entity's getters. Nullable text goes through bindText.
 */
package com.zoho.desk.asap.asap_community.localdata;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.google.gson.Gson;
import com.zoho.desk.asap.asap_community.entities.CommunityCategoryEntity;

/**
 * Inserts a CommunityCategoryEntity into DeskCommunityCategory; a row with the same categoryId is
 * replaced. A row id of 0 gets a fresh one.
 */
public final class CommunityCategoryInsertAdapter extends EntityInsertionAdapter<CommunityCategoryEntity> {

  public CommunityCategoryInsertAdapter(RoomDatabase database) {
    super(database);
  }

  @Override
  public String createQuery() {
    // nullif(?, 0) is how the bound row id of 0 becomes NULL before SQLite sees it.
    return "INSERT OR REPLACE INTO `DeskCommunityCategory` (`id`,`photoUrl`,`lock`,`name`,`description`,`postCount`,`parentId`,`categoryId`,`commentCount`,`forumCount`,`isFollowing`,`followerCount`,`permissions`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public void bind(SupportSQLiteStatement stmt, CommunityCategoryEntity entity) {
    stmt.bindLong(1, entity.getRowId());
    bindText(stmt, 2, entity.getPhotoUrl());
    // Booleans are stored as 1 or 0.
    stmt.bindLong(3, entity.isLocked() ? 1 : 0);
    bindText(stmt, 4, entity.getName());
    bindText(stmt, 5, entity.getDescription());
    stmt.bindLong(6, entity.getPostCount());
    bindText(stmt, 7, entity.getParentCategoryId());
    // Index 8 is the categoryId column and takes getId, while index 1 takes the row id; swapping
    // them would key rows on the wrong value.
    bindText(stmt, 8, entity.getId());
    stmt.bindLong(9, entity.getCommentCount());
    stmt.bindLong(10, entity.getSubForumCount());
    stmt.bindLong(11, entity.isFollowing() ? 1 : 0);
    stmt.bindLong(12, entity.getFollowersCount());
    // Permissions are kept as JSON text. A null object binds SQL NULL instead of the text "null"
    // that Gson would write for it.
    bindText(stmt, 13, entity.getPermissions() == null ? null : new Gson().toJson(entity.getPermissions()));
  }

  /**
   * SupportSQLiteStatement.bindString does not accept null, hence the separate bindNull branch.
   */
  private static void bindText(SupportSQLiteStatement stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }
}
