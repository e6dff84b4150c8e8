/*
 * Inserts KBCategoryEntitiy objects into KBCategoryDetails, binding thirteen entity values to the
 * thirteen placeholders in column order. Room compiles createQuery once and calls bind once per
 * entity. Null strings are stored as SQL NULL, and the row id and position are always bound as
 * numbers.
 */
package com.zoho.desk.asap.kb.localdata;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zoho.desk.asap.kb.entities.KBCategoryEntitiy;

public final class KBCategoryInsertAdapter extends EntityInsertionAdapter<KBCategoryEntitiy> {
    public KBCategoryInsertAdapter(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override
    public final String createQuery() {
        // nullif(?, 0) turns a row id of 0 into NULL, so a new entity does not store 0 as its
        // `_id` and SQLite supplies the key instead. OR REPLACE overwrites any existing row that
        // shares a key or unique value, instead of failing.
        return "INSERT OR REPLACE INTO `KBCategoryDetails` (`_id`,`categoryId`,`parentCategoryId`,`title`,`departmentId`,`articlesCount`,`logoUrl`,`description`,`translatedName`,`sectionsCount`,`rootCategId`,`position`,`locale`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final void bind(SupportSQLiteStatement sqlStatement, KBCategoryEntitiy kBCategoryEntitiy) {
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
            // The entity's name fills the `title` column.
            sqlStatement.bindString(4, kBCategoryEntitiy.getName());
        }
        if (kBCategoryEntitiy.getDepartmentId() == null) {
            sqlStatement.bindNull(5);
        } else {
            sqlStatement.bindString(5, kBCategoryEntitiy.getDepartmentId());
        }
        // Article and section counts are bound as text, to match the entity's String getters.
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
        // Position has no null branch and is bound as a number.
        sqlStatement.bindLong(12, kBCategoryEntitiy.getPosition());
        if (kBCategoryEntitiy.getLocale() == null) {
            sqlStatement.bindNull(13);
        } else {
            sqlStatement.bindString(13, kBCategoryEntitiy.getLocale());
        }
    }
}
