/*
 * Stores, deletes and reads widget article rows through a Room database. Each write first runs
 * Room's check against suspending transactions, then does its work inside one transaction whose
 * end sits in a finally block, so a failure rolls the work back. The two delete calls borrow a
 * shared compiled statement from a helper built in the constructor and hand it back after the
 * transaction ends. Reads bind the type into a pooled query on WidgetArticles and copy each row
 * into a new KBWidgetsArticleEntity, passing the author and tags columns through the shared
 * converter.
 */
package com.zoho.desk.asap.kb.localdata;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.RoomSQLiteQuery;

import com.zoho.desk.asap.kb.entities.DataConverter;
import com.zoho.desk.asap.kb.entities.KBWidgetsArticleEntity;

import java.util.ArrayList;
import java.util.List;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

public final class WidgetArticleDaoImpl extends ZDPWidgetArticleDAO {
    public final RoomDatabase database;
    public final WidgetArticleInsertionAdapter articleInsertionAdapter;
    public final WidgetArticlesDeleteByTypeQuery articleDeleteByTypeStatement;
    public final WidgetArticlesDeleteAllQuery articleDeleteAllStatement;
    /**
     * One converter instance serves every row read by getWidgetArticles, through its toAuthor and
     * toTags calls.
     */
    public final DataConverter converter = new DataConverter();

    @Override
    public final void insertWidgetArticles(ArrayList<KBWidgetsArticleEntity> articles) {
        // The whole list goes in under one transaction: if insert throws, setTransactionSuccessful
        // is skipped and endTransaction discards the rows already written by this call, so a list
        // of 10 is kept in full or not at all.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.articleInsertionAdapter.insert(articles);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public final void deleteWidgetArticles(String type) {
        this.database.assertNotSuspendingTransaction();
        // The statement is borrowed from the shared helper and bound before the transaction
        // starts; it is handed back only after endTransaction, in the finally block, even when
        // execution throws.
        SupportSQLiteStatement acquire = this.articleDeleteByTypeStatement.acquire();
        // A null type is bound as SQL NULL rather than rejected.
        if (type == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, type);
        }
        this.database.beginTransaction();
        try {
            acquire.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.articleDeleteByTypeStatement.release(acquire);
        }
    }

    @Override
    public final void deleteWidgetArticles() {
        this.database.assertNotSuspendingTransaction();
        // There are no parameters to bind, so the borrowed statement runs as is; the release in
        // the finally block returns it for the next call.
        SupportSQLiteStatement acquire = this.articleDeleteAllStatement.acquire();
        this.database.beginTransaction();
        try {
            acquire.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.articleDeleteAllStatement.release(acquire);
        }
    }

    @Override
    public final List<KBWidgetsArticleEntity> getWidgetArticles(String type) {
        // The pooled query has one argument slot; the release in the finally block returns it to
        // the pool.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * from WidgetArticles WHERE widgetType =?", 1);
        // A null type binds SQL NULL, and because widgetType = NULL is never true in SQLite, the
        // call then returns an empty list rather than the rows that have no type.
        if (type == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, type);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            // Resolve each column position once before reading the rows
            int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "widgetType");
            int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modifiedTime");
            int _cursorIndexOfAnswer = CursorUtil.getColumnIndexOrThrow(_cursor, "solution");
            int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "summary");
            int _cursorIndexOfDislikeCount = CursorUtil.getColumnIndexOrThrow(_cursor, "disLikeVotes");
            int _cursorIndexOfCreatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createdTime");
            int _cursorIndexOfLikeCount = CursorUtil.getColumnIndexOrThrow(_cursor, "likeVotes");
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "solutionId");
            int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "solutionTitle");
            int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
            int _cursorIndexOfLikeOrDislike = CursorUtil.getColumnIndexOrThrow(_cursor, "likeOrDislike");
            int _cursorIndexOfLocale = CursorUtil.getColumnIndexOrThrow(_cursor, "localeId");
            int _cursorIndexOfPermalink = CursorUtil.getColumnIndexOrThrow(_cursor, "permaLink");
            int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
            int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
            int _cursorIndexOfWebUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "webUrl");
            int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryName");
            int _cursorIndexOfRootCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "rootCategoryId");
            // The list is sized to the row count up front; with no matching rows the loop never
            // runs and an empty list is returned, never null.
            List<KBWidgetsArticleEntity> _result = new ArrayList(_cursor.getCount());
            while (_cursor.moveToNext()) {
                KBWidgetsArticleEntity _item = new KBWidgetsArticleEntity();
                // Text columns are null-checked so a NULL cell becomes a null field, while the row
                // id, like and dislike counts and likeOrDislike are read with getInt, which gives
                // 0 for a NULL cell.
                _item.setWidgetType(_cursor.isNull(_cursorIndexOfType) ? null : _cursor.getString(_cursorIndexOfType));
                _item.setRowId(_cursor.getInt(_cursorIndexOfRowId));
                _item.setModifiedTime(_cursor.isNull(_cursorIndexOfModifiedTime) ? null : _cursor.getString(_cursorIndexOfModifiedTime));
                _item.setAnswer(_cursor.isNull(_cursorIndexOfAnswer) ? null : _cursor.getString(_cursorIndexOfAnswer));
                _item.setSummary(_cursor.isNull(_cursorIndexOfSummary) ? null : _cursor.getString(_cursorIndexOfSummary));
                _item.setDislikeCount(_cursor.getInt(_cursorIndexOfDislikeCount));
                _item.setCreatedTime(_cursor.isNull(_cursorIndexOfCreatedTime) ? null : _cursor.getString(_cursorIndexOfCreatedTime));
                _item.setLikeCount(_cursor.getInt(_cursorIndexOfLikeCount));
                _item.setId(_cursor.isNull(_cursorIndexOfId) ? null : _cursor.getString(_cursorIndexOfId));
                _item.setTitle(_cursor.isNull(_cursorIndexOfTitle) ? null : _cursor.getString(_cursorIndexOfTitle));
                _item.setCategoryId(_cursor.isNull(_cursorIndexOfCategoryId) ? null : _cursor.getString(_cursorIndexOfCategoryId));
                _item.setLikeOrDislike(_cursor.getInt(_cursorIndexOfLikeOrDislike));
                _item.setLocale(_cursor.isNull(_cursorIndexOfLocale) ? null : _cursor.getString(_cursorIndexOfLocale));
                _item.setPermalink(_cursor.isNull(_cursorIndexOfPermalink) ? null : _cursor.getString(_cursorIndexOfPermalink));
                // Author and tags go through the converter, which receives null when the cell is
                // NULL.
                _item.setAuthor(this.converter.toAuthor(_cursor.isNull(_cursorIndexOfAuthor) ? null : _cursor.getString(_cursorIndexOfAuthor)));
                _item.setTags(this.converter.toTags(_cursor.isNull(_cursorIndexOfTags) ? null : _cursor.getString(_cursorIndexOfTags)));
                _item.setWebUrl(_cursor.isNull(_cursorIndexOfWebUrl) ? null : _cursor.getString(_cursorIndexOfWebUrl));
                _item.setCategoryName(_cursor.isNull(_cursorIndexOfCategoryName) ? null : _cursor.getString(_cursorIndexOfCategoryName));
                _item.setRootCategoryId(_cursor.isNull(_cursorIndexOfRootCategoryId) ? null : _cursor.getString(_cursorIndexOfRootCategoryId));
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closing the cursor and releasing the query happen on both return and exception, so a
            // failed read leaks neither.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Each statement helper is built once against the given database and kept for the DAO's
     * lifetime; the insertion adapter also receives this DAO.
     */
    public WidgetArticleDaoImpl(RoomDatabase __db) {
        database = __db;
        articleInsertionAdapter = new WidgetArticleInsertionAdapter(this, __db);
        articleDeleteByTypeStatement = new WidgetArticlesDeleteByTypeQuery(__db);
        articleDeleteAllStatement = new WidgetArticlesDeleteAllQuery(__db);
    }
}
