/*
 * Room compiles the query from createQuery once and calls bind for each entity passed to a delete.
 * Only the row id is bound, so none of the entity's other fields decide which row is removed.
 */
package com.zoho.desk.asap.asap_community.localdata;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zoho.desk.asap.asap_community.entities.CommunityCategoryEntity;

/**
 * Deletes a CommunityCategoryEntity by its row id.
 */
public final class CommunityCategoryDeleteAdapter extends EntityDeletionOrUpdateAdapter<CommunityCategoryEntity> {

  public CommunityCategoryDeleteAdapter(RoomDatabase database) {
    super(database);
  }

  @Override
  public String createQuery() {
    return "DELETE FROM `DeskCommunityCategory` WHERE `id` = ?";
  }

  @Override
  public void bind(SupportSQLiteStatement stmt, CommunityCategoryEntity entity) {
    stmt.bindLong(1, entity.getRowId());
  }
}
