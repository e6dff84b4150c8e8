/*
 * Deletes one KBCategoryDetails row per entity, matched only on the `_id` row id. Room's adapter
 * binds each entity in turn and adds up the affected row counts.
 */
package com.zoho.desk.asap.kb.localdata;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zoho.desk.asap.kb.entities.KBCategoryEntitiy;

public final class KBCategoryDeleteAdapter extends EntityDeletionOrUpdateAdapter<KBCategoryEntitiy> {
    public KBCategoryDeleteAdapter(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM `KBCategoryDetails` WHERE `_id` = ?";
    }

    @Override
    public final void bind(SupportSQLiteStatement sqlStatement, KBCategoryEntitiy kBCategoryEntitiy) {
        // Only the row id is used; no other field of the entity is compared.
        sqlStatement.bindLong(1, kBCategoryEntitiy.getRowId());
    }
}
