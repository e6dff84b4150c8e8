/*
 * Writes one KBWidgetsArticleEntity as a row of WidgetArticles, using one reusable INSERT OR
 * REPLACE statement. Room's EntityInsertionAdapter asks createQuery for the SQL, then calls bind
 * for each entity before running the statement. bind uses the converter on the DAO object passed
 * to the constructor to store author and tags.
 */
package com.zoho.desk.asap.kb.localdata;

import androidx.room.RoomDatabase;
import androidx.room.EntityInsertionAdapter;

import com.zoho.desk.asap.kb.entities.KBWidgetsArticleEntity;

import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Writes KBWidgetsArticleEntity rows into WidgetArticles. The column list in createQuery and the
 * bindings in bind must follow the same order.
 */
public final class WidgetArticleInsertionAdapter extends EntityInsertionAdapter<KBWidgetsArticleEntity> {
    /**
     * Used only to reach its converter for the author and tags columns.
     */
    public final WidgetArticleDaoImpl dao;

    public WidgetArticleInsertionAdapter(WidgetArticleDaoImpl daoImpl, RoomDatabase database) {
        super(database);
        this.dao = daoImpl;
    }

    @Override
    public final String createQuery() {
        // nullif(?, 0) turns a row id of 0 into NULL, so SQLite assigns a fresh AUTOINCREMENT id;
        // any other id is kept. OR REPLACE deletes any row that clashes on _id or on the unique
        // (solutionId, localeId, widgetType) key. Example: article A in locale en under type T,
        // stored earlier as row 5 and inserted again with row id 0, deletes row 5 and comes back
        // under a new id.
        return "INSERT OR REPLACE INTO `WidgetArticles` (`widgetType`,`_id`,`modifiedTime`,`solution`,`summary`,`disLikeVotes`,`createdTime`,`likeVotes`,`solutionId`,`solutionTitle`,`categoryId`,`likeOrDislike`,`localeId`,`permaLink`,`author`,`tags`,`webUrl`,`categoryName`,`rootCategoryId`) VALUES (?,nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    // Binds the entity's fields to the insert statement's parameters.
    @Override
    public final void bind(SupportSQLiteStatement stmt, KBWidgetsArticleEntity article) {
        // Parameters are 1-based and follow the column list; a missing text value is bound as SQL
        // NULL.
        if (article.getWidgetType() == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindString(1, article.getWidgetType());
        }

        // Primitive fields (row id, both vote counts, likeOrDislike) go straight to bindLong with
        // no null check.
        stmt.bindLong(2, article.getRowId());
        if (article.getModifiedTime() == null) {
            stmt.bindNull(3);
        } else {
            stmt.bindString(3, article.getModifiedTime());
        }
        // Getter names differ from column names: answer fills solution, id fills solutionId, title
        // fills solutionTitle, and locale fills localeId.
        if (article.getAnswer() == null) {
            stmt.bindNull(4);
        } else {
            stmt.bindString(4, article.getAnswer());
        }
        if (article.getSummary() == null) {
            stmt.bindNull(5);
        } else {
            stmt.bindString(5, article.getSummary());
        }
        stmt.bindLong(6, article.getDislikeCount());
        if (article.getCreatedTime() == null) {
            stmt.bindNull(7);
        } else {
            stmt.bindString(7, article.getCreatedTime());
        }
        stmt.bindLong(8, article.getLikeCount());
        if (article.getId() == null) {
            stmt.bindNull(9);
        } else {
            stmt.bindString(9, article.getId());
        }
        if (article.getTitle() == null) {
            stmt.bindNull(10);
        } else {
            stmt.bindString(10, article.getTitle());
        }
        if (article.getCategoryId() == null) {
            stmt.bindNull(11);
        } else {
            stmt.bindString(11, article.getCategoryId());
        }
        stmt.bindLong(12, article.getLikeOrDislike());
        if (article.getLocale() == null) {
            stmt.bindNull(13);
        } else {
            stmt.bindString(13, article.getLocale());
        }
        if (article.getPermalink() == null) {
            stmt.bindNull(14);
        } else {
            stmt.bindString(14, article.getPermalink());
        }
        // Author and tags are stored as text made by the DAO's converter; a null result from the
        // converter becomes SQL NULL.
        String fromAuthor = this.dao.converter.fromAuthor(article.getAuthor());
        if (fromAuthor == null) {
            stmt.bindNull(15);
        } else {
            stmt.bindString(15, fromAuthor);
        }
        String fromTags = this.dao.converter.fromTags(article.getTags());
        if (fromTags == null) {
            stmt.bindNull(16);
        } else {
            stmt.bindString(16, fromTags);
        }
        if (article.getWebUrl() == null) {
            stmt.bindNull(17);
        } else {
            stmt.bindString(17, article.getWebUrl());
        }
        if (article.getCategoryName() == null) {
            stmt.bindNull(18);
        } else {
            stmt.bindString(18, article.getCategoryName());
        }
        if (article.getRootCategoryId() == null) {
            stmt.bindNull(19);
        } else {
            stmt.bindString(19, article.getRootCategoryId());
        }
    }
}
