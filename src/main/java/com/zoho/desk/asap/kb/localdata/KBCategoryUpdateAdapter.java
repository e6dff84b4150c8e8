/*
 * Rewrites an existing KBCategoryDetails row from a KBCategoryEntitiy, finding it by row id.
 * Indexes 1 to 13 are bound the same way as in the insert adapter, and the row id is bound again
 * as index 14 for the WHERE clause. Room compiles the query once and reuses it for each entity
 * passed to the adapter.
 */
package com.zoho.desk.asap.kb.localdata;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zoho.desk.asap.kb.entities.KBCategoryEntitiy;

public final class KBCategoryUpdateAdapter extends EntityDeletionOrUpdateAdapter<KBCategoryEntitiy> {
    public KBCategoryUpdateAdapter(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override
    public final String createQuery() {
        // OR ABORT stops this statement and undoes its changes when a constraint clashes, unlike
        // the OR REPLACE in the article update. An entity with no matching `_id` changes no rows.
        return "UPDATE OR ABORT `KBCategoryDetails` SET `_id` = ?,`categoryId` = ?,`parentCategoryId` = ?,`title` = ?,`departmentId` = ?,`articlesCount` = ?,`logoUrl` = ?,`description` = ?,`translatedName` = ?,`sectionsCount` = ?,`rootCategId` = ?,`position` = ?,`locale` = ? WHERE `_id` = ?";
    }

    @Override
    public final void bind(SupportSQLiteStatement sqlStatement, KBCategoryEntitiy kBCategoryEntitiy) {
        // Index 1 rewrites `_id` with the same value that index 14 searches for, so the key never
        // moves.
        sqlStatement.bindLong(1, kBCategoryEntitiy.getRowId());
        if (kBCategoryEntitiy.getId() == null) {
            sqlStatement.bindNull(2);
        } else {
            sqlStatement.bindString(2, kBCategoryEntitiy.getId());
        }
        if (kBCategoryEntitiy.getParentCategoryId() == null) {
            sqlStatement.bindNull(3);
        } else {
            sqlStatement.bindString(3, kBCategoryEntitiy.getParentCategoryId());
        }
        if (kBCategoryEntitiy.getName() == null) {
            sqlStatement.bindNull(4);
        } else {
            // getName supplies the `title` column.
            sqlStatement.bindString(4, kBCategoryEntitiy.getName());
        }
        if (kBCategoryEntitiy.getDepartmentId() == null) {
            sqlStatement.bindNull(5);
        } else {
            sqlStatement.bindString(5, kBCategoryEntitiy.getDepartmentId());
        }
        if (kBCategoryEntitiy.getArticlesCount() == null) {
            sqlStatement.bindNull(6);
        } else {
            sqlStatement.bindString(6, kBCategoryEntitiy.getArticlesCount());
        }
        if (kBCategoryEntitiy.getLogoUrl() == null) {
            sqlStatement.bindNull(7);
        } else {
            sqlStatement.bindString(7, kBCategoryEntitiy.getLogoUrl());
        }
        if (kBCategoryEntitiy.getDescription() == null) {
            sqlStatement.bindNull(8);
        } else {
            sqlStatement.bindString(8, kBCategoryEntitiy.getDescription());
        }
        if (kBCategoryEntitiy.getTranslatedName() == null) {
            sqlStatement.bindNull(9);
        } else {
            sqlStatement.bindString(9, kBCategoryEntitiy.getTranslatedName());
        }
        // Counts are stored as text, as in the insert adapter.
        if (kBCategoryEntitiy.getSectionsCount() == null) {
            sqlStatement.bindNull(10);
        } else {
            sqlStatement.bindString(10, kBCategoryEntitiy.getSectionsCount());
        }
        if (kBCategoryEntitiy.getRootCategId() == null) {
            sqlStatement.bindNull(11);
        } else {
            sqlStatement.bindString(11, kBCategoryEntitiy.getRootCategId());
        }
        sqlStatement.bindLong(12, kBCategoryEntitiy.getPosition());
        if (kBCategoryEntitiy.getLocale() == null) {
            sqlStatement.bindNull(13);
        } else {
            sqlStatement.bindString(13, kBCategoryEntitiy.getLocale());
        }
        sqlStatement.bindLong(14, kBCategoryEntitiy.getRowId());
    }
}
