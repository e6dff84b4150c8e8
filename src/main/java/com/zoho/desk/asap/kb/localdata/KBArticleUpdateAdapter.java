/*
 * Writes a changed KBArticleEntity back to its SolutionDetails row, found by the entity's row id.
 * Room compiles createQuery once and calls bind for each entity; the adapter then runs the
 * statement and reports how many rows changed. Author and tags are turned into strings by the
 * converter held in the owning SolutionDetailsDaoImpl. That DAO's dataConverter must therefore be
 * set before any update is bound.
 */
package com.zoho.desk.asap.kb.localdata;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zoho.desk.asap.kb.entities.KBArticleEntity;

public final class KBArticleUpdateAdapter extends EntityDeletionOrUpdateAdapter<KBArticleEntity> {
    /**
     * Owning DAO. Only its dataConverter is read, and only inside bind.
     */
    public final SolutionDetailsDaoImpl dao;

    public KBArticleUpdateAdapter(SolutionDetailsDaoImpl solutionDetailsDaoImpl, RoomDatabase roomDatabase) {
        super(roomDatabase);
        this.dao = solutionDetailsDaoImpl;
    }

    @Override
    public final String createQuery() {
        // OR REPLACE means that when this row clashes with another row on a uniqueness rule, the
        // other row is deleted instead of the update failing. The 19 placeholders follow the
        // column order written here, and bind must fill them in exactly that order.
        return "UPDATE OR REPLACE `SolutionDetails` SET `_id` = ?,`modifiedTime` = ?,`solution` = ?,`summary` = ?,`disLikeVotes` = ?,`createdTime` = ?,`likeVotes` = ?,`solutionId` = ?,`solutionTitle` = ?,`categoryId` = ?,`likeOrDislike` = ?,`localeId` = ?,`permaLink` = ?,`author` = ?,`tags` = ?,`webUrl` = ?,`categoryName` = ?,`rootCategoryId` = ? WHERE `_id` = ?";
    }

    @Override
    public final void bind(SupportSQLiteStatement sqlStatement, KBArticleEntity kBArticleEntity) {
        // Index 1 sets `_id` and index 19 filters on it, both from getRowId, so the key keeps its
        // value. An entity whose row id matches no row updates nothing.
        sqlStatement.bindLong(1, kBArticleEntity.getRowId());
        if (kBArticleEntity.getModifiedTime() == null) {
            sqlStatement.bindNull(2);
        } else {
            sqlStatement.bindString(2, kBArticleEntity.getModifiedTime());
        }
        if (kBArticleEntity.getAnswer() == null) {
            sqlStatement.bindNull(3);
        } else {
            sqlStatement.bindString(3, kBArticleEntity.getAnswer());
        }
        if (kBArticleEntity.getSummary() == null) {
            sqlStatement.bindNull(4);
        } else {
            sqlStatement.bindString(4, kBArticleEntity.getSummary());
        }
        // Dislike count, like count and likeOrDislike (indexes 5, 7 and 11) are bound as numbers,
        // with no null branch.
        sqlStatement.bindLong(5, kBArticleEntity.getDislikeCount());
        if (kBArticleEntity.getCreatedTime() == null) {
            sqlStatement.bindNull(6);
        } else {
            sqlStatement.bindString(6, kBArticleEntity.getCreatedTime());
        }
        sqlStatement.bindLong(7, kBArticleEntity.getLikeCount());
        if (kBArticleEntity.getId() == null) {
            sqlStatement.bindNull(8);
        } else {
            sqlStatement.bindString(8, kBArticleEntity.getId());
        }
        if (kBArticleEntity.getTitle() == null) {
            sqlStatement.bindNull(9);
        } else {
            sqlStatement.bindString(9, kBArticleEntity.getTitle());
        }
        if (kBArticleEntity.getCategoryId() == null) {
            sqlStatement.bindNull(10);
        } else {
            sqlStatement.bindString(10, kBArticleEntity.getCategoryId());
        }
        sqlStatement.bindLong(11, kBArticleEntity.getLikeOrDislike());
        if (kBArticleEntity.getLocale() == null) {
            sqlStatement.bindNull(12);
        } else {
            sqlStatement.bindString(12, kBArticleEntity.getLocale());
        }
        if (kBArticleEntity.getPermalink() == null) {
            sqlStatement.bindNull(13);
        } else {
            sqlStatement.bindString(13, kBArticleEntity.getPermalink());
        }
        // Author and tags go through dao.dataConverter into a single string column; a null result is
        // stored as SQL NULL.
        String fromAuthor = dao.dataConverter.fromAuthor(kBArticleEntity.getAuthor());
        if (fromAuthor == null) {
            sqlStatement.bindNull(14);
        } else {
            sqlStatement.bindString(14, fromAuthor);
        }
        String fromTags = dao.dataConverter.fromTags(kBArticleEntity.getTags());
        if (fromTags == null) {
            sqlStatement.bindNull(15);
        } else {
            sqlStatement.bindString(15, fromTags);
        }
        if (kBArticleEntity.getWebUrl() == null) {
            sqlStatement.bindNull(16);
        } else {
            sqlStatement.bindString(16, kBArticleEntity.getWebUrl());
        }
        if (kBArticleEntity.getCategoryName() == null) {
            sqlStatement.bindNull(17);
        } else {
            sqlStatement.bindString(17, kBArticleEntity.getCategoryName());
        }
        if (kBArticleEntity.getRootCategoryId() == null) {
            sqlStatement.bindNull(18);
        } else {
            sqlStatement.bindString(18, kBArticleEntity.getRootCategoryId());
        }
        // This second row-id binding feeds the WHERE clause, so it must stay the last index.
        sqlStatement.bindLong(19, kBArticleEntity.getRowId());
    }
}
