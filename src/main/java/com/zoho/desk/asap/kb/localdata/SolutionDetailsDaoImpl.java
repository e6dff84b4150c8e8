/*
 * Reads and writes knowledge-base article rows in the SolutionDetails table through Room, and
 * turns each row into a KBArticleEntity. Writes go through adapters and a prepared delete
 * statement built once in the constructor, and each write runs inside a database transaction.
 * Reads bind their arguments to a pooled RoomSQLiteQuery, run it, copy every column into a new
 * entity, then close the cursor and release the query in a finally block. The similar-article
 * searches differ only in how many LIKE placeholders they have and which caller pattern fills each
 * one. Their last two placeholders always exclude one solutionId and restrict the results to one
 * localeId.
 */
package com.zoho.desk.asap.kb.localdata;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zoho.desk.asap.kb.entities.DataConverter;
import com.zoho.desk.asap.kb.entities.KBArticleEntity;

import java.util.ArrayList;

/**
 * Implements the queries and writes that KBArticleDAO declares, all against the same
 * SolutionDetails table. Every read maps the same set of columns in the same order, so a column
 * added to the table must be added to each mapping block and to searchSolutionsForLocale.
 * Otherwise that field stays at the entity's default.
 */
public final class SolutionDetailsDaoImpl extends KBArticleDAO {
    /**
     * Single database handle shared by every method and helper here. Transactions, statement
     * pooling and the suspending-transaction check all go through it, so the helpers built in the
     * constructor must be given this same instance.
     */
    public final RoomDatabase __db;
    public final KBArticleDeleteAllQuery __preparedStmtOfDeleteAllEmp;

    /**
     * Reusable delete statement with one placeholder, which deleteArticlesByCategory fills with
     * the category id. Each call pairs acquire with release, so the same compiled statement is
     * handed out again on the next call instead of being rebuilt.
     */
    public final KBArticleDeleteByCategoryQuery __preparedStmtClearCategoryArticles;

    /**
     * Insertion helper used by both insertArticles (a whole list) and insert (one entity). It gets
     * this DAO as well as the database, and the caller always wraps its insert in a transaction
     * opened on __db.
     */
    public final SolutionDetailsInsertAdapter __insertionAdapterOfEmployeeEntity;
    /**
     * Update helper used only by update. Its handle call returns how many rows the update changed,
     * and update passes that count back to its caller.
     */
    public final KBArticleUpdateAdapter __updateAdapterOfEmployeeEntity_1;
    /**
     * Turns the stored text of the author and tags columns into the values the entity's setAuthor
     * and setTags take. One instance per DAO is shared by every read method, and a null column
     * value is passed to it as is.
     */
    public final DataConverter dataConverter = new DataConverter();

    /**
     * Builds every write helper once, against the given database, before any method can run. Each
     * read method acquires its own query per call and needs none of these helpers, but it still
     * relies on __db being set here.
     */
    public SolutionDetailsDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfEmployeeEntity = new SolutionDetailsInsertAdapter(this, __db);
        this.__updateAdapterOfEmployeeEntity_1 = new KBArticleUpdateAdapter(this, __db);
        this.__preparedStmtClearCategoryArticles = new KBArticleDeleteByCategoryQuery(__db);
        this.__preparedStmtOfDeleteAllEmp = new KBArticleDeleteAllQuery(__db);
    }



    /**
     * Deletes the cached rows selected by the prepared category statement, with catId bound as its
     * only argument, inside a transaction of its own. deleteArticlesInsertList calls this inside
     * its outer transaction, and there this transaction becomes a nested one.
     */
    @Override
    public void deleteArticlesByCategory(String catId) {
        // Room check made before any blocking database work. It refuses to run while the calling
        // context holds a suspending transaction, so blocking and suspending transactions are not
        // mixed on the same connection.
        this.__db.assertNotSuspendingTransaction();
        // Takes the shared delete statement out of its holder. It must go back through release in
        // the finally block below, or the next caller cannot reuse it.
        SupportSQLiteStatement _stmt = this.__preparedStmtClearCategoryArticles.acquire();
        // A null category id is bound as SQL NULL rather than as text, so binding never throws.
        // Which rows then match depends on the comparison inside the prepared statement.
        if (catId == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, catId);
        }

        // The delete runs inside a transaction. If executeUpdateDelete throws,
        // setTransactionSuccessful is skipped and endTransaction rolls the delete back, leaving
        // the table unchanged.
        this.__db.beginTransaction();

        try {
            // Returns the number of rows deleted, and that count is not used. Deleting a category
            // with no cached rows is not an error and simply changes nothing.
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            // Ends the transaction before the statement is released. This commits it only if
            // setTransactionSuccessful ran and rolls it back otherwise, and it runs on both the
            // normal and the exception path.
            this.__db.endTransaction();
            // Hands the statement back for reuse. Its bound argument is replaced on the next
            // acquire, so it must not be touched after this call.
            this.__preparedStmtClearCategoryArticles.release(_stmt);
        }

    }

    /**
     * Stores every entity in the list in a single transaction. Either the whole list is written,
     * or an exception leaves none of it in the table.
     */
    @Override
    public void insertArticles(ArrayList<KBArticleEntity> arrayList) {
        // Same guard as in the delete path: it runs before the transaction is opened so that a
        // misuse fails before any state changes.
        this.__db.assertNotSuspendingTransaction();
        // One transaction around the whole list means a failure on, say, the third of ten entities
        // rolls back the first two as well. It also saves a separate commit for each row.
        this.__db.beginTransaction();

        try {
            // The insertion helper writes each entity of the list. What happens when a row with
            // the same key already exists depends on that helper, not on this method.
            this.__insertionAdapterOfEmployeeEntity.insert(arrayList);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }

    }

    /**
     * Returns the cached articles of one category in one locale, as a new list that is never null
     * and empty when nothing matches.
     */
    @Override
    public ArrayList<KBArticleEntity> getSolutionsForLocale(String categoryID, String locale) {
        // Both filters are equality tests. With categoryID or locale null, the comparison "= NULL"
        // is never true in SQL, so the result is an empty list rather than every row.
        final String _sql = "SELECT * FROM SolutionDetails WHERE categoryId = ? AND localeId = ?";
        // Borrows a pooled query sized for exactly two arguments. The count must equal the number
        // of "?" placeholders in the SQL, here one for categoryId and one for localeId.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        // Slot 1 takes the category id and slot 2 the locale, matching the order of the
        // placeholders in the WHERE clause. Swapping the two arguments would silently return the
        // wrong rows, or none.
        if (categoryID == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, categoryID);
        }
        _argIndex = 2;
        if (locale == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, locale);
        }
        // The guard runs after binding but before the query executes, so a misuse fails before a
        // cursor is opened.
        this.__db.assertNotSuspendingTransaction();
        // Runs the query. The false argument returns the cursor without first copying it into
        // memory, and the null argument supplies no cancellation signal, so the call runs to
        // completion.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // All column positions are looked up once, before the loop, and reused for every row.
            // Any missing column throws an IllegalArgumentException here, before a single entity
            // is built.
            final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modifiedTime");
            final int _cursorIndexOfAnswer = CursorUtil.getColumnIndexOrThrow(_cursor, "solution");
            final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "summary");
            final int _cursorIndexOfDislikeCount = CursorUtil.getColumnIndexOrThrow(_cursor, "disLikeVotes");
            final int _cursorIndexOfCreatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createdTime");
            final int _cursorIndexOfLikeCount = CursorUtil.getColumnIndexOrThrow(_cursor, "likeVotes");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "solutionId");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "solutionTitle");
            final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
            final int _cursorIndexOfLikeOrDislike = CursorUtil.getColumnIndexOrThrow(_cursor, "likeOrDislike");
            final int _cursorIndexOfLocale = CursorUtil.getColumnIndexOrThrow(_cursor, "localeId");
            final int _cursorIndexOfPermaLink = CursorUtil.getColumnIndexOrThrow(_cursor, "permaLink");
            final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
            final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
            final int _cursorIndexOfWebUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "webUrl");
            final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryName");
            final int _cursorIndexOfRootCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "rootCategoryId");
            // Sizes the list from the cursor's row count, so filling it causes no reallocation.
            // With zero matching rows the list is simply empty.
            final ArrayList<KBArticleEntity> _result = new ArrayList<KBArticleEntity>(_cursor.getCount());
            // moveToNext starts before the first row, so this loop visits each row exactly once
            // and does not run at all for an empty result.
            while (_cursor.moveToNext()) {
                final KBArticleEntity _item;
                _item = new KBArticleEntity();
                final int _tmpRowId;
                // The integer columns (_id, disLikeVotes, likeVotes, likeOrDislike) are read with
                // getInt and no null check, unlike the text columns. Whatever getInt returns for a
                // NULL is stored as is.
                _tmpRowId = _cursor.getInt(_cursorIndexOfRowId);
                _item.setRowId(_tmpRowId);
                final String _tmpModifiedTime;
                // Text columns are null-checked first, so a SQL NULL becomes a Java null in the
                // entity instead of whatever getString would return for it.
                if (_cursor.isNull(_cursorIndexOfModifiedTime)) {
                    _tmpModifiedTime = null;
                } else {
                    _tmpModifiedTime = _cursor.getString(_cursorIndexOfModifiedTime);
                }
                _item.setModifiedTime(_tmpModifiedTime);
                final String _tmpAnswer;
                if (_cursor.isNull(_cursorIndexOfAnswer)) {
                    _tmpAnswer = null;
                } else {
                    _tmpAnswer = _cursor.getString(_cursorIndexOfAnswer);
                }
                _item.setAnswer(_tmpAnswer);
                final String _tmpSummary;
                if (_cursor.isNull(_cursorIndexOfSummary)) {
                    _tmpSummary = null;
                } else {
                    _tmpSummary = _cursor.getString(_cursorIndexOfSummary);
                }
                _item.setSummary(_tmpSummary);
                final int _tmpDislikeCount;
                _tmpDislikeCount = _cursor.getInt(_cursorIndexOfDislikeCount);
                _item.setDislikeCount(_tmpDislikeCount);
                final String _tmpCreatedTime;
                if (_cursor.isNull(_cursorIndexOfCreatedTime)) {
                    _tmpCreatedTime = null;
                } else {
                    _tmpCreatedTime = _cursor.getString(_cursorIndexOfCreatedTime);
                }
                _item.setCreatedTime(_tmpCreatedTime);
                final int _tmpLikeCount;
                _tmpLikeCount = _cursor.getInt(_cursorIndexOfLikeCount);
                _item.setLikeCount(_tmpLikeCount);
                final String _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getString(_cursorIndexOfId);
                }
                _item.setId(_tmpId);
                final String _tmpTitle;
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _tmpTitle = null;
                } else {
                    _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                }
                _item.setTitle(_tmpTitle);
                final String _tmpCategoryId;
                if (_cursor.isNull(_cursorIndexOfCategoryId)) {
                    _tmpCategoryId = null;
                } else {
                    _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId);
                }
                _item.setCategoryId(_tmpCategoryId);
                final int _tmpLikeOrDislike;
                _tmpLikeOrDislike = _cursor.getInt(_cursorIndexOfLikeOrDislike);
                _item.setLikeOrDislike(_tmpLikeOrDislike);
                final String _tmpLocale;
                if (_cursor.isNull(_cursorIndexOfLocale)) {
                    _tmpLocale = null;
                } else {
                    _tmpLocale = _cursor.getString(_cursorIndexOfLocale);
                }
                _item.setLocale(_tmpLocale);
                final String _tmpPermaLink;
                if (_cursor.isNull(_cursorIndexOfPermaLink)) {
                    _tmpPermaLink = null;
                } else {
                    _tmpPermaLink = _cursor.getString(_cursorIndexOfPermaLink);
                }
                _item.setPermalink(_tmpPermaLink);
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfAuthor)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(_cursorIndexOfAuthor);
                }
                // The author column holds text that dataConverter.toAuthor turns into the entity's
                // author value. A NULL column reaches the converter as null, so the converter
                // decides what an absent author becomes.
                _item.setAuthor(this.dataConverter.toAuthor(_tmp));
                final String _tmp_1;
                if (_cursor.isNull(_cursorIndexOfTags)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getString(_cursorIndexOfTags);
                }
                // Tags are stored as one text value and rebuilt by dataConverter.toTags, with the
                // same null hand-off as the author.
                _item.setTags(this.dataConverter.toTags(_tmp_1));
                final String _tmpWebUrl;
                if (_cursor.isNull(_cursorIndexOfWebUrl)) {
                    _tmpWebUrl = null;
                } else {
                    _tmpWebUrl = _cursor.getString(_cursorIndexOfWebUrl);
                }
                _item.setWebUrl(_tmpWebUrl);
                final String _tmpCategoryName;
                if (_cursor.isNull(_cursorIndexOfCategoryName)) {
                    _tmpCategoryName = null;
                } else {
                    _tmpCategoryName = _cursor.getString(_cursorIndexOfCategoryName);
                }
                _item.setCategoryName(_tmpCategoryName);
                final String _tmpRootCategoryId;
                if (_cursor.isNull(_cursorIndexOfRootCategoryId)) {
                    _tmpRootCategoryId = null;
                } else {
                    _tmpRootCategoryId = _cursor.getString(_cursorIndexOfRootCategoryId);
                }
                _item.setRootCategoryId(_tmpRootCategoryId);
                // Each row yields a new entity, so no two list elements share state. Their order
                // is whatever order the cursor returns, because the query has no ORDER BY.
                _result.add(_item);
            }
            // The return happens inside try, so the finally block still closes the cursor and
            // releases the query before the caller receives the list.
            return _result;
        } finally {
            // Closing the cursor frees its window even when a column lookup or converter call
            // threw partway through the loop.
            _cursor.close();
            // Returns the borrowed query to Room's pool. It is released after the cursor is
            // closed, because the cursor came from it.
            _statement.release();
        }
    }

    /**
     * Looks up one article by its id and locale and maps the first matching row. It returns null
     * when none matches.
     */
    @Override
    public KBArticleEntity getArticle(String articleId,  String locale) {
        // If several rows share the same solutionId and localeId, they all match. Only the first
        // the cursor yields is kept, and without an ORDER BY which one comes first is not fixed.
        final String _sql = "SELECT * FROM SolutionDetails WHERE solutionId = ? AND localeId = ?";
        // Two arguments: slot 1 is the article id and slot 2 is the locale. A null in either
        // becomes SQL NULL, the equality can never hold, and the method returns null.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (articleId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, articleId);
        }
        _argIndex = 2;
        if (locale == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, locale);
        }
        this.__db.assertNotSuspendingTransaction();
        // Same query call as the list reads. Here only the first row is ever read from the
        // resulting cursor.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // The column lookups run even when the cursor turns out to be empty, so a schema
            // without one of these columns throws before the null result is returned.
            final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modifiedTime");
            final int _cursorIndexOfAnswer = CursorUtil.getColumnIndexOrThrow(_cursor, "solution");
            final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "summary");
            final int _cursorIndexOfDislikeCount = CursorUtil.getColumnIndexOrThrow(_cursor, "disLikeVotes");
            final int _cursorIndexOfCreatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createdTime");
            final int _cursorIndexOfLikeCount = CursorUtil.getColumnIndexOrThrow(_cursor, "likeVotes");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "solutionId");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "solutionTitle");
            final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
            final int _cursorIndexOfLikeOrDislike = CursorUtil.getColumnIndexOrThrow(_cursor, "likeOrDislike");
            final int _cursorIndexOfLocale = CursorUtil.getColumnIndexOrThrow(_cursor, "localeId");
            final int _cursorIndexOfPermaLink = CursorUtil.getColumnIndexOrThrow(_cursor, "permaLink");
            final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
            final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
            final int _cursorIndexOfWebUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "webUrl");
            final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryName");
            final int _cursorIndexOfRootCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "rootCategoryId");

            // Declared final without a value. Java then requires each branch below to assign it
            // exactly once: a new entity when a row exists, null otherwise.
            final KBArticleEntity _result;
            // moveToFirst returns false for an empty cursor, which sends control to the null
            // branch. When it returns true, only this single row is mapped.
            if(_cursor.moveToFirst()) {
                _result = new KBArticleEntity();
                final int _tmpRowId;
                _tmpRowId = _cursor.getInt(_cursorIndexOfRowId);
                _result.setRowId(_tmpRowId);
                final String _tmpModifiedTime;
                if (_cursor.isNull(_cursorIndexOfModifiedTime)) {
                    _tmpModifiedTime = null;
                } else {
                    _tmpModifiedTime = _cursor.getString(_cursorIndexOfModifiedTime);
                }
                _result.setModifiedTime(_tmpModifiedTime);
                final String _tmpAnswer;
                if (_cursor.isNull(_cursorIndexOfAnswer)) {
                    _tmpAnswer = null;
                } else {
                    _tmpAnswer = _cursor.getString(_cursorIndexOfAnswer);
                }
                _result.setAnswer(_tmpAnswer);
                final String _tmpSummary;
                if (_cursor.isNull(_cursorIndexOfSummary)) {
                    _tmpSummary = null;
                } else {
                    _tmpSummary = _cursor.getString(_cursorIndexOfSummary);
                }
                _result.setSummary(_tmpSummary);
                final int _tmpDislikeCount;
                _tmpDislikeCount = _cursor.getInt(_cursorIndexOfDislikeCount);
                _result.setDislikeCount(_tmpDislikeCount);
                final String _tmpCreatedTime;
                if (_cursor.isNull(_cursorIndexOfCreatedTime)) {
                    _tmpCreatedTime = null;
                } else {
                    _tmpCreatedTime = _cursor.getString(_cursorIndexOfCreatedTime);
                }
                _result.setCreatedTime(_tmpCreatedTime);
                final int _tmpLikeCount;
                _tmpLikeCount = _cursor.getInt(_cursorIndexOfLikeCount);
                _result.setLikeCount(_tmpLikeCount);
                final String _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getString(_cursorIndexOfId);
                }
                _result.setId(_tmpId);
                final String _tmpTitle;
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _tmpTitle = null;
                } else {
                    _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                }
                _result.setTitle(_tmpTitle);
                final String _tmpCategoryId;
                if (_cursor.isNull(_cursorIndexOfCategoryId)) {
                    _tmpCategoryId = null;
                } else {
                    _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId);
                }
                _result.setCategoryId(_tmpCategoryId);
                final int _tmpLikeOrDislike;
                _tmpLikeOrDislike = _cursor.getInt(_cursorIndexOfLikeOrDislike);
                _result.setLikeOrDislike(_tmpLikeOrDislike);
                final String _tmpLocale;
                if (_cursor.isNull(_cursorIndexOfLocale)) {
                    _tmpLocale = null;
                } else {
                    _tmpLocale = _cursor.getString(_cursorIndexOfLocale);
                }
                _result.setLocale(_tmpLocale);
                final String _tmpPermaLink;
                if (_cursor.isNull(_cursorIndexOfPermaLink)) {
                    _tmpPermaLink = null;
                } else {
                    _tmpPermaLink = _cursor.getString(_cursorIndexOfPermaLink);
                }
                _result.setPermalink(_tmpPermaLink);
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfAuthor)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(_cursorIndexOfAuthor);
                }
                // The author text goes through the shared converter exactly as in the list reads,
                // so a single row and a listed row hold the same kind of author value.
                _result.setAuthor(this.dataConverter.toAuthor(_tmp));
                final String _tmp_1;
                if (_cursor.isNull(_cursorIndexOfTags)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getString(_cursorIndexOfTags);
                }
                _result.setTags(this.dataConverter.toTags(_tmp_1));
                final String _tmpWebUrl;
                if (_cursor.isNull(_cursorIndexOfWebUrl)) {
                    _tmpWebUrl = null;
                } else {
                    _tmpWebUrl = _cursor.getString(_cursorIndexOfWebUrl);
                }
                _result.setWebUrl(_tmpWebUrl);
                final String _tmpCategoryName;
                if (_cursor.isNull(_cursorIndexOfCategoryName)) {
                    _tmpCategoryName = null;
                } else {
                    _tmpCategoryName = _cursor.getString(_cursorIndexOfCategoryName);
                }
                _result.setCategoryName(_tmpCategoryName);
                final String _tmpRootCategoryId;
                if (_cursor.isNull(_cursorIndexOfRootCategoryId)) {
                    _tmpRootCategoryId = null;
                } else {
                    _tmpRootCategoryId = _cursor.getString(_cursorIndexOfRootCategoryId);
                }
                _result.setRootCategoryId(_tmpRootCategoryId);
            }else {
                // No matching row yields null rather than an empty entity, so every caller must
                // check for null before using the result.
                _result = null;
            }
            // The return runs before the finally block, which still closes the cursor and releases
            // the query on this path and on the null path.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }



    /**
     * Finds other articles in the same locale whose summary, answer text or title matches any of
     * four caller-supplied LIKE patterns, excluding the article with id articleId. It is used for
     * similar-article lists.
     */
    @Override
    public ArrayList<KBArticleEntity> getLocaleArticles(String articleId, String queryForSimilarArticles, String queryForArticle, String queryForFaq, String queryForArticleAnswer, String localeId) {
        // Twelve LIKE tests joined by OR, in four groups of summary, solution and solutionTitle,
        // followed by the solutionId exclusion and the locale filter. Any single matching LIKE is
        // enough for a row to pass the first condition.
        final String _sql = "SELECT * FROM SolutionDetails WHERE (summary LIKE ?  or solution LIKE ? or solutionTitle LIKE ? or summary LIKE ?  or solution LIKE ? or solutionTitle LIKE ? or summary LIKE ?  or solution LIKE ? or solutionTitle LIKE ? or summary LIKE ?  or solution LIKE ? or solutionTitle LIKE ?) AND (solutionId!= ?)  AND (localeId = ?)";
        // Must equal the number of LIKE placeholders in the SQL above. The exclusion and locale
        // arguments are placed right after that many slots.
        final int _orQueryCount = 12;
        // Twelve LIKE slots plus articleId and localeId gives 14, the argument count passed to
        // acquire. If a LIKE test is added to the SQL, both the SQL and this count must change
        // together.
        final int _totalQueryCount = _orQueryCount + 2;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _totalQueryCount);
        // Binding starts at slot 1. Each following block advances the index by one before binding,
        // and the same pattern may fill several consecutive slots.
        int _argIndex = 1;

        // queryForSimilarArticles fills slots 1 and 2, the summary and solution tests of the first
        // group. The patterns are bound exactly as given, with no % added, so a caller that wants
        // a contains-match must include the wildcards itself.
        if (queryForSimilarArticles == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, queryForSimilarArticles);
        }
        _argIndex++;
        if (queryForSimilarArticles == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, queryForSimilarArticles);
        }
        _argIndex++;

        // queryForArticle fills slots 3 to 6: the first group's title test and the whole second
        // group. For example "%reset%" then matches any row whose title, summary or solution
        // contains "reset", ignoring ASCII case under SQLite's default LIKE.
        if (queryForArticle == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, queryForArticle);
        }

        _argIndex++;
        if (queryForArticle == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, queryForArticle);
        }

        _argIndex++;
        // A null pattern binds NULL, and "x LIKE NULL" is never true. That slot then matches
        // nothing, but the other OR terms can still select the row.
        if (queryForArticle == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, queryForArticle);
        }

        _argIndex++;
        if (queryForArticle == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, queryForArticle);
        }


        _argIndex++;
        // queryForFaq fills slots 7 to 9, the summary, solution and title tests of the third
        // group.
        if (queryForFaq == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, queryForFaq);
        }

        _argIndex++;
        if (queryForFaq == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, queryForFaq);
        }

        _argIndex++;
        if (queryForFaq == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, queryForFaq);
        }

        _argIndex++;
        // queryForArticleAnswer fills slots 10 to 12, the fourth group. After this block the index
        // has reached 12.
        if (queryForArticleAnswer == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, queryForArticleAnswer);
        }

        _argIndex++;
        if (queryForArticleAnswer == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, queryForArticleAnswer);
        }

        _argIndex++;
        if (queryForArticleAnswer == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, queryForArticleAnswer);
        }
        // Moves the index to slot 13, the first one past the LIKE tests. With 12 LIKE slots,
        // articleId lands on 13 and localeId on 14.
        _argIndex = _orQueryCount + 1;
        // The exclusion uses "!=". With a null articleId, "solutionId != NULL" is never true, so
        // the method returns an empty list even when patterns match.
        if (articleId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, articleId);
        }
        _argIndex++;
        // A null localeId likewise makes "localeId = NULL" fail for every row and empties the
        // result.
        if (localeId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, localeId);
        }
        this.__db.assertNotSuspendingTransaction();
        // Same execution path as the other reads. The fourteen bound values travel with the
        // borrowed query object.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modifiedTime");
            final int _cursorIndexOfAnswer = CursorUtil.getColumnIndexOrThrow(_cursor, "solution");
            final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "summary");
            final int _cursorIndexOfDislikeCount = CursorUtil.getColumnIndexOrThrow(_cursor, "disLikeVotes");
            final int _cursorIndexOfCreatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createdTime");
            final int _cursorIndexOfLikeCount = CursorUtil.getColumnIndexOrThrow(_cursor, "likeVotes");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "solutionId");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "solutionTitle");
            final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
            final int _cursorIndexOfLikeOrDislike = CursorUtil.getColumnIndexOrThrow(_cursor, "likeOrDislike");
            final int _cursorIndexOfLocale = CursorUtil.getColumnIndexOrThrow(_cursor, "localeId");
            final int _cursorIndexOfPermaLink = CursorUtil.getColumnIndexOrThrow(_cursor, "permaLink");
            final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
            final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
            final int _cursorIndexOfWebUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "webUrl");
            final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryName");
            final int _cursorIndexOfRootCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "rootCategoryId");
            // The same eighteen columns are mapped as in getSolutionsForLocale, into a new list
            // sized to the matched row count.
            final ArrayList<KBArticleEntity> _result = new ArrayList<KBArticleEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final KBArticleEntity _item;
                _item = new KBArticleEntity();
                final int _tmpRowId;
                _tmpRowId = _cursor.getInt(_cursorIndexOfRowId);
                _item.setRowId(_tmpRowId);
                final String _tmpModifiedTime;
                if (_cursor.isNull(_cursorIndexOfModifiedTime)) {
                    _tmpModifiedTime = null;
                } else {
                    _tmpModifiedTime = _cursor.getString(_cursorIndexOfModifiedTime);
                }
                _item.setModifiedTime(_tmpModifiedTime);
                final String _tmpAnswer;
                if (_cursor.isNull(_cursorIndexOfAnswer)) {
                    _tmpAnswer = null;
                } else {
                    _tmpAnswer = _cursor.getString(_cursorIndexOfAnswer);
                }
                _item.setAnswer(_tmpAnswer);
                final String _tmpSummary;
                if (_cursor.isNull(_cursorIndexOfSummary)) {
                    _tmpSummary = null;
                } else {
                    _tmpSummary = _cursor.getString(_cursorIndexOfSummary);
                }
                _item.setSummary(_tmpSummary);
                final int _tmpDislikeCount;
                _tmpDislikeCount = _cursor.getInt(_cursorIndexOfDislikeCount);
                _item.setDislikeCount(_tmpDislikeCount);
                final String _tmpCreatedTime;
                if (_cursor.isNull(_cursorIndexOfCreatedTime)) {
                    _tmpCreatedTime = null;
                } else {
                    _tmpCreatedTime = _cursor.getString(_cursorIndexOfCreatedTime);
                }
                _item.setCreatedTime(_tmpCreatedTime);
                final int _tmpLikeCount;
                _tmpLikeCount = _cursor.getInt(_cursorIndexOfLikeCount);
                _item.setLikeCount(_tmpLikeCount);
                final String _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getString(_cursorIndexOfId);
                }
                _item.setId(_tmpId);
                final String _tmpTitle;
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _tmpTitle = null;
                } else {
                    _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                }
                _item.setTitle(_tmpTitle);
                final String _tmpCategoryId;
                if (_cursor.isNull(_cursorIndexOfCategoryId)) {
                    _tmpCategoryId = null;
                } else {
                    _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId);
                }
                _item.setCategoryId(_tmpCategoryId);
                final int _tmpLikeOrDislike;
                _tmpLikeOrDislike = _cursor.getInt(_cursorIndexOfLikeOrDislike);
                _item.setLikeOrDislike(_tmpLikeOrDislike);
                final String _tmpLocale;
                if (_cursor.isNull(_cursorIndexOfLocale)) {
                    _tmpLocale = null;
                } else {
                    _tmpLocale = _cursor.getString(_cursorIndexOfLocale);
                }
                _item.setLocale(_tmpLocale);
                final String _tmpPermaLink;
                if (_cursor.isNull(_cursorIndexOfPermaLink)) {
                    _tmpPermaLink = null;
                } else {
                    _tmpPermaLink = _cursor.getString(_cursorIndexOfPermaLink);
                }
                _item.setPermalink(_tmpPermaLink);
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfAuthor)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(_cursorIndexOfAuthor);
                }
                // The author and tags converters run once per matched row, so a slow converter
                // multiplies by the number of results.
                _item.setAuthor(this.dataConverter.toAuthor(_tmp));
                final String _tmp_1;
                if (_cursor.isNull(_cursorIndexOfTags)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getString(_cursorIndexOfTags);
                }
                _item.setTags(this.dataConverter.toTags(_tmp_1));
                final String _tmpWebUrl;
                if (_cursor.isNull(_cursorIndexOfWebUrl)) {
                    _tmpWebUrl = null;
                } else {
                    _tmpWebUrl = _cursor.getString(_cursorIndexOfWebUrl);
                }
                _item.setWebUrl(_tmpWebUrl);
                final String _tmpCategoryName;
                if (_cursor.isNull(_cursorIndexOfCategoryName)) {
                    _tmpCategoryName = null;
                } else {
                    _tmpCategoryName = _cursor.getString(_cursorIndexOfCategoryName);
                }
                _item.setCategoryName(_tmpCategoryName);
                final String _tmpRootCategoryId;
                if (_cursor.isNull(_cursorIndexOfRootCategoryId)) {
                    _tmpRootCategoryId = null;
                } else {
                    _tmpRootCategoryId = _cursor.getString(_cursorIndexOfRootCategoryId);
                }
                _item.setRootCategoryId(_tmpRootCategoryId);
                _result.add(_item);
            }
            // An empty list, never null, is returned when no row passes all three conditions.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }


    /**
     * Same kind of search as getLocaleArticles, with three pattern groups instead of four. It
     * matches against the similar-article, section and category patterns, excluding articleId and
     * keeping only localeId.
     */
    @Override
    public ArrayList<KBArticleEntity> getScopedArticles(String articleId, String queryForSimilarArticles, String queryForSection,
                                                        String queryForCategory, String localeId) {
        // Nine LIKE tests in three groups of summary, solution and solutionTitle, then the
        // exclusion and the locale filter. The placeholders therefore number 11 in all.
        final String _sql = "SELECT * FROM SolutionDetails WHERE (summary LIKE ?  or solution LIKE ? or solutionTitle LIKE ? or summary LIKE ?  or solution LIKE ? or solutionTitle LIKE ? or summary LIKE ?  or solution LIKE ? or solutionTitle LIKE ?) AND (solutionId!= ?) AND (localeId = ?)";
        // Nine LIKE slots: 2 for queryForSimilarArticles, 4 for queryForSection and 3 for
        // queryForCategory.
        final int _orQueryCount = 9;
        // 9 + 2 = 11 arguments, the value acquire must be given for this SQL.
        final int _totalQueryCount = _orQueryCount + 2;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _totalQueryCount);
        int _argIndex = 1;

        // queryForSimilarArticles fills slots 1 and 2, the summary and solution tests of the first
        // group. Like every pattern here, it is bound verbatim.
        if (queryForSimilarArticles == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, queryForSimilarArticles);
        }
        _argIndex++;
        if (queryForSimilarArticles == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, queryForSimilarArticles);
        }
        _argIndex++;

        // queryForSection fills slots 3 to 6: the first group's title test and all of the second
        // group.
        if (queryForSection == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, queryForSection);
        }

        _argIndex++;
        if (queryForSection == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, queryForSection);
        }

        _argIndex++;
        if (queryForSection == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, queryForSection);
        }

        _argIndex++;
        if (queryForSection == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, queryForSection);
        }


        _argIndex++;
        // queryForCategory fills slots 7 to 9, the whole third group. The index ends at 9.
        if (queryForCategory == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, queryForCategory);
        }

        _argIndex++;
        if (queryForCategory == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, queryForCategory);
        }

        _argIndex++;
        if (queryForCategory == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, queryForCategory);
        }

        // Jumps to slot 10 = 9 + 1. articleId takes slot 10 and localeId slot 11, the last two
        // placeholders.
        _argIndex = _orQueryCount + 1;
        // A null articleId makes the "!=" test unknown for every row, and the list comes back
        // empty.
        if (articleId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, articleId);
        }
        _argIndex++;
        if (localeId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, localeId);
        }
        this.__db.assertNotSuspendingTransaction();
        // Runs the eleven-argument query on the shared database without copying the cursor.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modifiedTime");
            final int _cursorIndexOfAnswer = CursorUtil.getColumnIndexOrThrow(_cursor, "solution");
            final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "summary");
            final int _cursorIndexOfDislikeCount = CursorUtil.getColumnIndexOrThrow(_cursor, "disLikeVotes");
            final int _cursorIndexOfCreatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createdTime");
            final int _cursorIndexOfLikeCount = CursorUtil.getColumnIndexOrThrow(_cursor, "likeVotes");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "solutionId");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "solutionTitle");
            final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
            final int _cursorIndexOfLikeOrDislike = CursorUtil.getColumnIndexOrThrow(_cursor, "likeOrDislike");
            final int _cursorIndexOfLocale = CursorUtil.getColumnIndexOrThrow(_cursor, "localeId");
            final int _cursorIndexOfPermaLink = CursorUtil.getColumnIndexOrThrow(_cursor, "permaLink");
            final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
            final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
            final int _cursorIndexOfWebUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "webUrl");
            final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryName");
            final int _cursorIndexOfRootCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "rootCategoryId");
            // Result list sized from the cursor count. Mapping then follows the same column order
            // as every other read.
            final ArrayList<KBArticleEntity> _result = new ArrayList<KBArticleEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final KBArticleEntity _item;
                _item = new KBArticleEntity();
                final int _tmpRowId;
                _tmpRowId = _cursor.getInt(_cursorIndexOfRowId);
                _item.setRowId(_tmpRowId);
                final String _tmpModifiedTime;
                if (_cursor.isNull(_cursorIndexOfModifiedTime)) {
                    _tmpModifiedTime = null;
                } else {
                    _tmpModifiedTime = _cursor.getString(_cursorIndexOfModifiedTime);
                }
                _item.setModifiedTime(_tmpModifiedTime);
                final String _tmpAnswer;
                if (_cursor.isNull(_cursorIndexOfAnswer)) {
                    _tmpAnswer = null;
                } else {
                    _tmpAnswer = _cursor.getString(_cursorIndexOfAnswer);
                }
                _item.setAnswer(_tmpAnswer);
                final String _tmpSummary;
                if (_cursor.isNull(_cursorIndexOfSummary)) {
                    _tmpSummary = null;
                } else {
                    _tmpSummary = _cursor.getString(_cursorIndexOfSummary);
                }
                _item.setSummary(_tmpSummary);
                final int _tmpDislikeCount;
                _tmpDislikeCount = _cursor.getInt(_cursorIndexOfDislikeCount);
                _item.setDislikeCount(_tmpDislikeCount);
                final String _tmpCreatedTime;
                if (_cursor.isNull(_cursorIndexOfCreatedTime)) {
                    _tmpCreatedTime = null;
                } else {
                    _tmpCreatedTime = _cursor.getString(_cursorIndexOfCreatedTime);
                }
                _item.setCreatedTime(_tmpCreatedTime);
                final int _tmpLikeCount;
                _tmpLikeCount = _cursor.getInt(_cursorIndexOfLikeCount);
                _item.setLikeCount(_tmpLikeCount);
                final String _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getString(_cursorIndexOfId);
                }
                _item.setId(_tmpId);
                final String _tmpTitle;
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _tmpTitle = null;
                } else {
                    _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                }
                _item.setTitle(_tmpTitle);
                final String _tmpCategoryId;
                if (_cursor.isNull(_cursorIndexOfCategoryId)) {
                    _tmpCategoryId = null;
                } else {
                    _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId);
                }
                _item.setCategoryId(_tmpCategoryId);
                final int _tmpLikeOrDislike;
                _tmpLikeOrDislike = _cursor.getInt(_cursorIndexOfLikeOrDislike);
                _item.setLikeOrDislike(_tmpLikeOrDislike);
                final String _tmpLocale;
                if (_cursor.isNull(_cursorIndexOfLocale)) {
                    _tmpLocale = null;
                } else {
                    _tmpLocale = _cursor.getString(_cursorIndexOfLocale);
                }
                _item.setLocale(_tmpLocale);
                final String _tmpPermaLink;
                if (_cursor.isNull(_cursorIndexOfPermaLink)) {
                    _tmpPermaLink = null;
                } else {
                    _tmpPermaLink = _cursor.getString(_cursorIndexOfPermaLink);
                }
                _item.setPermalink(_tmpPermaLink);
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfAuthor)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(_cursorIndexOfAuthor);
                }
                _item.setAuthor(this.dataConverter.toAuthor(_tmp));
                final String _tmp_1;
                if (_cursor.isNull(_cursorIndexOfTags)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getString(_cursorIndexOfTags);
                }
                _item.setTags(this.dataConverter.toTags(_tmp_1));
                final String _tmpWebUrl;
                if (_cursor.isNull(_cursorIndexOfWebUrl)) {
                    _tmpWebUrl = null;
                } else {
                    _tmpWebUrl = _cursor.getString(_cursorIndexOfWebUrl);
                }
                _item.setWebUrl(_tmpWebUrl);
                final String _tmpCategoryName;
                if (_cursor.isNull(_cursorIndexOfCategoryName)) {
                    _tmpCategoryName = null;
                } else {
                    _tmpCategoryName = _cursor.getString(_cursorIndexOfCategoryName);
                }
                _item.setCategoryName(_tmpCategoryName);
                final String _tmpRootCategoryId;
                if (_cursor.isNull(_cursorIndexOfRootCategoryId)) {
                    _tmpRootCategoryId = null;
                } else {
                    _tmpRootCategoryId = _cursor.getString(_cursorIndexOfRootCategoryId);
                }
                _item.setRootCategoryId(_tmpRootCategoryId);
                _result.add(_item);
            }
            // Rows come back unranked: nothing records which pattern matched, so callers receive
            // them in cursor order.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Finds articles in one locale, other than articleId, that match any of five term patterns
     * across summary, answer text and title.
     */
    @Override
    public ArrayList<KBArticleEntity> getFilteredArticles(String articleId, String queryForTerm1,
                                                          String queryForTerm2, String queryForTerm3, String queryForTerm4, String queryForTerm5, String localeId) {
        // Fifteen LIKE tests in five groups of three, plus the exclusion and the locale filter,
        // for 17 placeholders in all.
        final String _sql = "SELECT * FROM SolutionDetails WHERE (summary LIKE ?  or solution LIKE ? or solutionTitle LIKE ? or summary LIKE ?  or solution LIKE ? or solutionTitle LIKE ? or summary LIKE ?  or solution LIKE ? or solutionTitle LIKE ? or summary LIKE ?  or solution LIKE ? or solutionTitle LIKE ? or summary LIKE ?  or solution LIKE ? or solutionTitle LIKE ?) AND (solutionId!= ?)  AND (localeId = ?)";
        // Fifteen LIKE slots: term 1 fills 2 of them, term 2 fills 4, and terms 3, 4 and 5 fill 3
        // each (2 + 4 + 3 + 3 + 3 = 15).
        final int _orQueryCount = 15;
        // 15 + 2 = 17 arguments, matching the placeholder count of the SQL above.
        final int _totalQueryCount = _orQueryCount + 2;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _totalQueryCount);
        int _argIndex = 1;

        // queryForTerm1 fills slots 1 and 2, the summary and solution tests of the first group.
        if (queryForTerm1 == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, queryForTerm1);
        }
        _argIndex++;
        if (queryForTerm1 == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, queryForTerm1);
        }
        _argIndex++;

        // queryForTerm2 fills slots 3 to 6: the first group's title test and the whole second
        // group.
        if (queryForTerm2 == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, queryForTerm2);
        }

        _argIndex++;
        if (queryForTerm2 == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, queryForTerm2);
        }

        _argIndex++;
        if (queryForTerm2 == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, queryForTerm2);
        }

        _argIndex++;
        if (queryForTerm2 == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, queryForTerm2);
        }

        _argIndex++;
        // queryForTerm3 fills slots 7 to 9, the third group.
        if (queryForTerm3 == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, queryForTerm3);
        }

        _argIndex++;
        if (queryForTerm3 == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, queryForTerm3);
        }

        _argIndex++;
        if (queryForTerm3 == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, queryForTerm3);
        }

        _argIndex++;
        // queryForTerm4 fills slots 10 to 12, the fourth group.
        if (queryForTerm4 == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, queryForTerm4);
        }

        _argIndex++;
        if (queryForTerm4 == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, queryForTerm4);
        }

        _argIndex++;
        if (queryForTerm4 == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, queryForTerm4);
        }

        _argIndex++;
        // queryForTerm5 fills slots 13 to 15, the fifth group. A caller with fewer than five terms
        // can pass null for the rest, since a NULL pattern never matches and the other terms still
        // apply.
        if (queryForTerm5 == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, queryForTerm5);
        }

        _argIndex++;
        if (queryForTerm5 == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, queryForTerm5);
        }

        _argIndex++;
        if (queryForTerm5 == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, queryForTerm5);
        }

        // Sets the index to 16 = 15 + 1, so articleId goes to slot 16 and localeId to slot 17.
        _argIndex = _orQueryCount + 1;
        // As in the other searches, a null articleId turns the exclusion into NULL for every row
        // and yields an empty list.
        if (articleId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, articleId);
        }
        _argIndex++;
        if (localeId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, localeId);
        }
        this.__db.assertNotSuspendingTransaction();
        // Executes the seventeen-argument query on the shared database.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modifiedTime");
            final int _cursorIndexOfAnswer = CursorUtil.getColumnIndexOrThrow(_cursor, "solution");
            final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "summary");
            final int _cursorIndexOfDislikeCount = CursorUtil.getColumnIndexOrThrow(_cursor, "disLikeVotes");
            final int _cursorIndexOfCreatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createdTime");
            final int _cursorIndexOfLikeCount = CursorUtil.getColumnIndexOrThrow(_cursor, "likeVotes");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "solutionId");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "solutionTitle");
            final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
            final int _cursorIndexOfLikeOrDislike = CursorUtil.getColumnIndexOrThrow(_cursor, "likeOrDislike");
            final int _cursorIndexOfLocale = CursorUtil.getColumnIndexOrThrow(_cursor, "localeId");
            final int _cursorIndexOfPermaLink = CursorUtil.getColumnIndexOrThrow(_cursor, "permaLink");
            final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
            final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
            final int _cursorIndexOfWebUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "webUrl");
            final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryName");
            final int _cursorIndexOfRootCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "rootCategoryId");
            // Same mapping of all eighteen columns into new entities, one per matched row.
            final ArrayList<KBArticleEntity> _result = new ArrayList<KBArticleEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final KBArticleEntity _item;
                _item = new KBArticleEntity();
                final int _tmpRowId;
                _tmpRowId = _cursor.getInt(_cursorIndexOfRowId);
                _item.setRowId(_tmpRowId);
                final String _tmpModifiedTime;
                if (_cursor.isNull(_cursorIndexOfModifiedTime)) {
                    _tmpModifiedTime = null;
                } else {
                    _tmpModifiedTime = _cursor.getString(_cursorIndexOfModifiedTime);
                }
                _item.setModifiedTime(_tmpModifiedTime);
                final String _tmpAnswer;
                if (_cursor.isNull(_cursorIndexOfAnswer)) {
                    _tmpAnswer = null;
                } else {
                    _tmpAnswer = _cursor.getString(_cursorIndexOfAnswer);
                }
                _item.setAnswer(_tmpAnswer);
                final String _tmpSummary;
                if (_cursor.isNull(_cursorIndexOfSummary)) {
                    _tmpSummary = null;
                } else {
                    _tmpSummary = _cursor.getString(_cursorIndexOfSummary);
                }
                _item.setSummary(_tmpSummary);
                final int _tmpDislikeCount;
                _tmpDislikeCount = _cursor.getInt(_cursorIndexOfDislikeCount);
                _item.setDislikeCount(_tmpDislikeCount);
                final String _tmpCreatedTime;
                if (_cursor.isNull(_cursorIndexOfCreatedTime)) {
                    _tmpCreatedTime = null;
                } else {
                    _tmpCreatedTime = _cursor.getString(_cursorIndexOfCreatedTime);
                }
                _item.setCreatedTime(_tmpCreatedTime);
                final int _tmpLikeCount;
                _tmpLikeCount = _cursor.getInt(_cursorIndexOfLikeCount);
                _item.setLikeCount(_tmpLikeCount);
                final String _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getString(_cursorIndexOfId);
                }
                _item.setId(_tmpId);
                final String _tmpTitle;
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _tmpTitle = null;
                } else {
                    _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                }
                _item.setTitle(_tmpTitle);
                final String _tmpCategoryId;
                if (_cursor.isNull(_cursorIndexOfCategoryId)) {
                    _tmpCategoryId = null;
                } else {
                    _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId);
                }
                _item.setCategoryId(_tmpCategoryId);
                final int _tmpLikeOrDislike;
                _tmpLikeOrDislike = _cursor.getInt(_cursorIndexOfLikeOrDislike);
                _item.setLikeOrDislike(_tmpLikeOrDislike);
                final String _tmpLocale;
                if (_cursor.isNull(_cursorIndexOfLocale)) {
                    _tmpLocale = null;
                } else {
                    _tmpLocale = _cursor.getString(_cursorIndexOfLocale);
                }
                _item.setLocale(_tmpLocale);
                final String _tmpPermaLink;
                if (_cursor.isNull(_cursorIndexOfPermaLink)) {
                    _tmpPermaLink = null;
                } else {
                    _tmpPermaLink = _cursor.getString(_cursorIndexOfPermaLink);
                }
                _item.setPermalink(_tmpPermaLink);
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfAuthor)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(_cursorIndexOfAuthor);
                }
                _item.setAuthor(this.dataConverter.toAuthor(_tmp));
                final String _tmp_1;
                if (_cursor.isNull(_cursorIndexOfTags)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getString(_cursorIndexOfTags);
                }
                _item.setTags(this.dataConverter.toTags(_tmp_1));
                final String _tmpWebUrl;
                if (_cursor.isNull(_cursorIndexOfWebUrl)) {
                    _tmpWebUrl = null;
                } else {
                    _tmpWebUrl = _cursor.getString(_cursorIndexOfWebUrl);
                }
                _item.setWebUrl(_tmpWebUrl);
                final String _tmpCategoryName;
                if (_cursor.isNull(_cursorIndexOfCategoryName)) {
                    _tmpCategoryName = null;
                } else {
                    _tmpCategoryName = _cursor.getString(_cursorIndexOfCategoryName);
                }
                _item.setCategoryName(_tmpCategoryName);
                final String _tmpRootCategoryId;
                if (_cursor.isNull(_cursorIndexOfRootCategoryId)) {
                    _tmpRootCategoryId = null;
                } else {
                    _tmpRootCategoryId = _cursor.getString(_cursorIndexOfRootCategoryId);
                }
                _item.setRootCategoryId(_tmpRootCategoryId);
                _result.add(_item);
            }
            // Returns the possibly empty list. The cursor and query are released in the finally
            // block below.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Finds articles in one locale, other than articleId, whose summary, answer text or title
     * matches either of two section patterns.
     */
    @Override
    public ArrayList<KBArticleEntity> getSectionArticles(String articleId, String queryForSection,
                                                         String queryForSectionSolution, String localeId) {
        // Six LIKE tests in two groups of summary, solution and solutionTitle, then the exclusion
        // and the locale filter, for 8 placeholders.
        final String _sql = "SELECT * FROM SolutionDetails WHERE (summary LIKE ?  OR solution LIKE ? OR solutionTitle LIKE ? OR summary LIKE ?  OR solution LIKE ? OR solutionTitle LIKE ?) AND (solutionId!= ?) AND (localeId = ?)";
        // Six LIKE slots, split evenly: 3 for queryForSection and 3 for queryForSectionSolution.
        final int _orQueryCount = 6;
        // 6 + 2 = 8 arguments for acquire.
        final int _totalQueryCount = _orQueryCount + 2;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _totalQueryCount);
        int _argIndex = 1;

        // queryForSection fills slots 1 to 3, the whole first group. Unlike the wider searches,
        // here each pattern covers exactly one group.
        if (queryForSection == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, queryForSection);
        }
        _argIndex++;
        if (queryForSection == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, queryForSection);
        }
        _argIndex++;

        if (queryForSection == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, queryForSection);
        }

        _argIndex++;
        // queryForSectionSolution fills slots 4 to 6, the second group. The index ends at 6.
        if (queryForSectionSolution == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, queryForSectionSolution);
        }

        _argIndex++;
        if (queryForSectionSolution == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, queryForSectionSolution);
        }

        _argIndex++;
        if (queryForSectionSolution == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, queryForSectionSolution);
        }

        // Moves to slot 7 = 6 + 1 for articleId, and slot 8 for localeId.
        _argIndex = _orQueryCount + 1;
        // A null articleId makes every row fail the "!=" test, so nothing is returned.
        if (articleId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, articleId);
        }
        _argIndex++;
        if (localeId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, localeId);
        }
        this.__db.assertNotSuspendingTransaction();
        // Runs the eight-argument query on the shared database.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modifiedTime");
            final int _cursorIndexOfAnswer = CursorUtil.getColumnIndexOrThrow(_cursor, "solution");
            final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "summary");
            final int _cursorIndexOfDislikeCount = CursorUtil.getColumnIndexOrThrow(_cursor, "disLikeVotes");
            final int _cursorIndexOfCreatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createdTime");
            final int _cursorIndexOfLikeCount = CursorUtil.getColumnIndexOrThrow(_cursor, "likeVotes");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "solutionId");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "solutionTitle");
            final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
            final int _cursorIndexOfLikeOrDislike = CursorUtil.getColumnIndexOrThrow(_cursor, "likeOrDislike");
            final int _cursorIndexOfLocale = CursorUtil.getColumnIndexOrThrow(_cursor, "localeId");
            final int _cursorIndexOfPermaLink = CursorUtil.getColumnIndexOrThrow(_cursor, "permaLink");
            final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
            final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
            final int _cursorIndexOfWebUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "webUrl");
            final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryName");
            final int _cursorIndexOfRootCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "rootCategoryId");
            // Mapping is identical to the other searches, so a row that appears here has the same
            // field values as in any other read.
            final ArrayList<KBArticleEntity> _result = new ArrayList<KBArticleEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final KBArticleEntity _item;
                _item = new KBArticleEntity();
                final int _tmpRowId;
                _tmpRowId = _cursor.getInt(_cursorIndexOfRowId);
                _item.setRowId(_tmpRowId);
                final String _tmpModifiedTime;
                if (_cursor.isNull(_cursorIndexOfModifiedTime)) {
                    _tmpModifiedTime = null;
                } else {
                    _tmpModifiedTime = _cursor.getString(_cursorIndexOfModifiedTime);
                }
                _item.setModifiedTime(_tmpModifiedTime);
                final String _tmpAnswer;
                if (_cursor.isNull(_cursorIndexOfAnswer)) {
                    _tmpAnswer = null;
                } else {
                    _tmpAnswer = _cursor.getString(_cursorIndexOfAnswer);
                }
                _item.setAnswer(_tmpAnswer);
                final String _tmpSummary;
                if (_cursor.isNull(_cursorIndexOfSummary)) {
                    _tmpSummary = null;
                } else {
                    _tmpSummary = _cursor.getString(_cursorIndexOfSummary);
                }
                _item.setSummary(_tmpSummary);
                final int _tmpDislikeCount;
                _tmpDislikeCount = _cursor.getInt(_cursorIndexOfDislikeCount);
                _item.setDislikeCount(_tmpDislikeCount);
                final String _tmpCreatedTime;
                if (_cursor.isNull(_cursorIndexOfCreatedTime)) {
                    _tmpCreatedTime = null;
                } else {
                    _tmpCreatedTime = _cursor.getString(_cursorIndexOfCreatedTime);
                }
                _item.setCreatedTime(_tmpCreatedTime);
                final int _tmpLikeCount;
                _tmpLikeCount = _cursor.getInt(_cursorIndexOfLikeCount);
                _item.setLikeCount(_tmpLikeCount);
                final String _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getString(_cursorIndexOfId);
                }
                _item.setId(_tmpId);
                final String _tmpTitle;
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _tmpTitle = null;
                } else {
                    _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                }
                _item.setTitle(_tmpTitle);
                final String _tmpCategoryId;
                if (_cursor.isNull(_cursorIndexOfCategoryId)) {
                    _tmpCategoryId = null;
                } else {
                    _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId);
                }
                _item.setCategoryId(_tmpCategoryId);
                final int _tmpLikeOrDislike;
                _tmpLikeOrDislike = _cursor.getInt(_cursorIndexOfLikeOrDislike);
                _item.setLikeOrDislike(_tmpLikeOrDislike);
                final String _tmpLocale;
                if (_cursor.isNull(_cursorIndexOfLocale)) {
                    _tmpLocale = null;
                } else {
                    _tmpLocale = _cursor.getString(_cursorIndexOfLocale);
                }
                _item.setLocale(_tmpLocale);
                final String _tmpPermaLink;
                if (_cursor.isNull(_cursorIndexOfPermaLink)) {
                    _tmpPermaLink = null;
                } else {
                    _tmpPermaLink = _cursor.getString(_cursorIndexOfPermaLink);
                }
                _item.setPermalink(_tmpPermaLink);
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfAuthor)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(_cursorIndexOfAuthor);
                }
                _item.setAuthor(this.dataConverter.toAuthor(_tmp));
                final String _tmp_1;
                if (_cursor.isNull(_cursorIndexOfTags)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getString(_cursorIndexOfTags);
                }
                _item.setTags(this.dataConverter.toTags(_tmp_1));
                final String _tmpWebUrl;
                if (_cursor.isNull(_cursorIndexOfWebUrl)) {
                    _tmpWebUrl = null;
                } else {
                    _tmpWebUrl = _cursor.getString(_cursorIndexOfWebUrl);
                }
                _item.setWebUrl(_tmpWebUrl);
                final String _tmpCategoryName;
                if (_cursor.isNull(_cursorIndexOfCategoryName)) {
                    _tmpCategoryName = null;
                } else {
                    _tmpCategoryName = _cursor.getString(_cursorIndexOfCategoryName);
                }
                _item.setCategoryName(_tmpCategoryName);
                final String _tmpRootCategoryId;
                if (_cursor.isNull(_cursorIndexOfRootCategoryId)) {
                    _tmpRootCategoryId = null;
                } else {
                    _tmpRootCategoryId = _cursor.getString(_cursorIndexOfRootCategoryId);
                }
                _item.setRootCategoryId(_tmpRootCategoryId);
                _result.add(_item);
            }
            // Returns the matched rows in cursor order, possibly none.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Finds articles in one locale, other than articleId, whose summary, answer text or title
     * matches one category pattern.
     */
    @Override
    public ArrayList<KBArticleEntity> getCategoryArticles(String articleId,String queryForCategory, String localeId) {
        // A single group of three LIKE tests, then the exclusion and the locale filter, for 5
        // placeholders.
        final String _sql = "SELECT * FROM SolutionDetails WHERE (summary LIKE ?  or solution LIKE ? or solutionTitle LIKE ?) AND (solutionId!= ?)  AND (localeId = ?)";
        // Written as a literal rather than as a LIKE count plus 2: 3 LIKE slots + articleId +
        // localeId = 5. If the SQL changes, this number must change with it.
        final int _totalQueryCount = 5 ;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _totalQueryCount);
        int _argIndex = 1;

        // queryForCategory fills slots 1 to 3, the summary, solution and title tests, exactly as
        // given.
        if (queryForCategory == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, queryForCategory);
        }
        _argIndex++;
        if (queryForCategory == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, queryForCategory);
        }
        _argIndex++;

        if (queryForCategory == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, queryForCategory);
        }
        // After three pattern slots the index is 4, so articleId lands on slot 4 by plain
        // increments here, with no reset as in the wider searches.
        _argIndex++;

        if (articleId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, articleId);
        }
        // Advances to slot 5 for localeId. A null locale makes the equality fail for every row.
        _argIndex++;
        if (localeId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, localeId);
        }
        this.__db.assertNotSuspendingTransaction();
        // Runs the five-argument query on the shared database.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modifiedTime");
            final int _cursorIndexOfAnswer = CursorUtil.getColumnIndexOrThrow(_cursor, "solution");
            final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "summary");
            final int _cursorIndexOfDislikeCount = CursorUtil.getColumnIndexOrThrow(_cursor, "disLikeVotes");
            final int _cursorIndexOfCreatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createdTime");
            final int _cursorIndexOfLikeCount = CursorUtil.getColumnIndexOrThrow(_cursor, "likeVotes");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "solutionId");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "solutionTitle");
            final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
            final int _cursorIndexOfLikeOrDislike = CursorUtil.getColumnIndexOrThrow(_cursor, "likeOrDislike");
            final int _cursorIndexOfLocale = CursorUtil.getColumnIndexOrThrow(_cursor, "localeId");
            final int _cursorIndexOfPermaLink = CursorUtil.getColumnIndexOrThrow(_cursor, "permaLink");
            final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
            final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
            final int _cursorIndexOfWebUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "webUrl");
            final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryName");
            final int _cursorIndexOfRootCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "rootCategoryId");
            // Builds a new list sized to the matched rows, filled with the same column mapping as
            // the other reads.
            final ArrayList<KBArticleEntity> _result = new ArrayList<KBArticleEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final KBArticleEntity _item;
                _item = new KBArticleEntity();
                final int _tmpRowId;
                _tmpRowId = _cursor.getInt(_cursorIndexOfRowId);
                _item.setRowId(_tmpRowId);
                final String _tmpModifiedTime;
                if (_cursor.isNull(_cursorIndexOfModifiedTime)) {
                    _tmpModifiedTime = null;
                } else {
                    _tmpModifiedTime = _cursor.getString(_cursorIndexOfModifiedTime);
                }
                _item.setModifiedTime(_tmpModifiedTime);
                final String _tmpAnswer;
                if (_cursor.isNull(_cursorIndexOfAnswer)) {
                    _tmpAnswer = null;
                } else {
                    _tmpAnswer = _cursor.getString(_cursorIndexOfAnswer);
                }
                _item.setAnswer(_tmpAnswer);
                final String _tmpSummary;
                if (_cursor.isNull(_cursorIndexOfSummary)) {
                    _tmpSummary = null;
                } else {
                    _tmpSummary = _cursor.getString(_cursorIndexOfSummary);
                }
                _item.setSummary(_tmpSummary);
                final int _tmpDislikeCount;
                _tmpDislikeCount = _cursor.getInt(_cursorIndexOfDislikeCount);
                _item.setDislikeCount(_tmpDislikeCount);
                final String _tmpCreatedTime;
                if (_cursor.isNull(_cursorIndexOfCreatedTime)) {
                    _tmpCreatedTime = null;
                } else {
                    _tmpCreatedTime = _cursor.getString(_cursorIndexOfCreatedTime);
                }
                _item.setCreatedTime(_tmpCreatedTime);
                final int _tmpLikeCount;
                _tmpLikeCount = _cursor.getInt(_cursorIndexOfLikeCount);
                _item.setLikeCount(_tmpLikeCount);
                final String _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getString(_cursorIndexOfId);
                }
                _item.setId(_tmpId);
                final String _tmpTitle;
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _tmpTitle = null;
                } else {
                    _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                }
                _item.setTitle(_tmpTitle);
                final String _tmpCategoryId;
                if (_cursor.isNull(_cursorIndexOfCategoryId)) {
                    _tmpCategoryId = null;
                } else {
                    _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId);
                }
                _item.setCategoryId(_tmpCategoryId);
                final int _tmpLikeOrDislike;
                _tmpLikeOrDislike = _cursor.getInt(_cursorIndexOfLikeOrDislike);
                _item.setLikeOrDislike(_tmpLikeOrDislike);
                final String _tmpLocale;
                if (_cursor.isNull(_cursorIndexOfLocale)) {
                    _tmpLocale = null;
                } else {
                    _tmpLocale = _cursor.getString(_cursorIndexOfLocale);
                }
                _item.setLocale(_tmpLocale);
                final String _tmpPermaLink;
                if (_cursor.isNull(_cursorIndexOfPermaLink)) {
                    _tmpPermaLink = null;
                } else {
                    _tmpPermaLink = _cursor.getString(_cursorIndexOfPermaLink);
                }
                _item.setPermalink(_tmpPermaLink);
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfAuthor)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(_cursorIndexOfAuthor);
                }
                _item.setAuthor(this.dataConverter.toAuthor(_tmp));
                final String _tmp_1;
                if (_cursor.isNull(_cursorIndexOfTags)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getString(_cursorIndexOfTags);
                }
                _item.setTags(this.dataConverter.toTags(_tmp_1));
                final String _tmpWebUrl;
                if (_cursor.isNull(_cursorIndexOfWebUrl)) {
                    _tmpWebUrl = null;
                } else {
                    _tmpWebUrl = _cursor.getString(_cursorIndexOfWebUrl);
                }
                _item.setWebUrl(_tmpWebUrl);
                final String _tmpCategoryName;
                if (_cursor.isNull(_cursorIndexOfCategoryName)) {
                    _tmpCategoryName = null;
                } else {
                    _tmpCategoryName = _cursor.getString(_cursorIndexOfCategoryName);
                }
                _item.setCategoryName(_tmpCategoryName);
                final String _tmpRootCategoryId;
                if (_cursor.isNull(_cursorIndexOfRootCategoryId)) {
                    _tmpRootCategoryId = null;
                } else {
                    _tmpRootCategoryId = _cursor.getString(_cursorIndexOfRootCategoryId);
                }
                _item.setRootCategoryId(_tmpRootCategoryId);
                _result.add(_item);
            }
            // Returns the list, empty when no other article of the locale matches the category
            // pattern.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }


    /**
     * Stores one entity through the same insertion helper as insertArticles, inside its own
     * transaction, so a failed insert is rolled back.
     */
    @Override
    public void insert(KBArticleEntity article) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // Passes the single entity to the insertion helper. Conflict handling for an existing
            // key is decided there.
            this.__insertionAdapterOfEmployeeEntity.insert(article);
            // Marks success only after the insert returned. An exception skips this line, and
            // endTransaction below then rolls back.
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * Overwrites the row with the article's row id and returns how many rows changed (0 or 1).
     */
    @Override
    public int update(KBArticleEntity article) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // handle writes the entity and counts the changed rows. The count is read inside the
            // transaction and returned only after setTransactionSuccessful, so a caller never
            // receives a count for a rolled-back update.
            int changed = this.__updateAdapterOfEmployeeEntity_1.handle(article);
            this.__db.setTransactionSuccessful();
            return changed;
        } finally {
            // Runs after the return value is computed, committing the update before control leaves
            // the method.
            this.__db.endTransaction();
        }
    }

    /**
     * Replaces the cached articles of one category with the given list, in one transaction.
     */
    @Override
    public void deleteArticlesInsertList(ArrayList<KBArticleEntity> articles, String categoryId) {
        // Opens the outer transaction before the delete. deleteArticlesByCategory and
        // insertArticles each open their own transaction inside it, and these nest: nothing is
        // committed until this outer transaction ends successfully.
        this.__db.beginTransaction();
        try {
            // Removes the category's current rows first, so the inserted list fully replaces them
            // rather than adding to them.
            deleteArticlesByCategory(categoryId);
            // If the insert throws, setTransactionSuccessful below is skipped and the outer
            // endTransaction rolls back the delete as well, so the old articles stay in place.
            insertArticles(articles);
            // Reached only when both the delete and the insert completed. Only then does the outer
            // endTransaction commit both changes together.
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * The cached articles of the locale whose title or summary contains the search string.
     */
    @Override
    public ArrayList<KBArticleEntity> searchSolutionsForLocale(String searchString, String locale) {
        // The locale comes first and two LIKE tests follow, the title and the summary. The answer
        // text is not searched here, unlike the similar-article queries.
        final String _sql = "SELECT * FROM SolutionDetails WHERE localeId = ? AND (solutionTitle LIKE ? OR summary LIKE ?)";
        // Three arguments: slot 1 is the locale, slots 2 and 3 are the same pattern.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        // A null locale binds NULL, "localeId = NULL" never holds, and the result is empty.
        if (locale == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, locale);
        }
        // Wraps the search string in % on both sides so any substring matches. For example "wifi"
        // becomes "%wifi%". A null string becomes "%%", which matches every non-null title or
        // summary, and any % or _ inside the string still acts as a wildcard.
        final String pattern = "%" + (searchString == null ? "" : searchString) + "%";
        // The same pattern is bound to both LIKE slots, so a match in either the title or the
        // summary selects the row.
        _statement.bindString(2, pattern);
        _statement.bindString(3, pattern);
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Result list sized from the cursor count. Each column index below is looked up again
            // for every row, rather than once before the loop.
            final ArrayList<KBArticleEntity> _result = new ArrayList<KBArticleEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final KBArticleEntity _item = new KBArticleEntity();
                // The integer columns are read with getInt and no null check, as in the other
                // reads.
                _item.setRowId(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "_id")));
                // Text columns go through textOf, which turns a SQL NULL into a Java null, the
                // same result as the explicit checks in the other reads.
                _item.setModifiedTime(textOf(_cursor, "modifiedTime"));
                _item.setAnswer(textOf(_cursor, "solution"));
                _item.setSummary(textOf(_cursor, "summary"));
                _item.setDislikeCount(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "disLikeVotes")));
                _item.setCreatedTime(textOf(_cursor, "createdTime"));
                _item.setLikeCount(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "likeVotes")));
                _item.setId(textOf(_cursor, "solutionId"));
                _item.setTitle(textOf(_cursor, "solutionTitle"));
                _item.setCategoryId(textOf(_cursor, "categoryId"));
                _item.setLikeOrDislike(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "likeOrDislike")));
                _item.setLocale(textOf(_cursor, "localeId"));
                _item.setPermalink(textOf(_cursor, "permaLink"));
                // The author and tags are converted through the shared dataConverter exactly as
                // elsewhere, so entities from this search match those from the other reads.
                _item.setAuthor(dataConverter.toAuthor(textOf(_cursor, "author")));
                _item.setTags(dataConverter.toTags(textOf(_cursor, "tags")));
                _item.setWebUrl(textOf(_cursor, "webUrl"));
                _item.setCategoryName(textOf(_cursor, "categoryName"));
                _item.setRootCategoryId(textOf(_cursor, "rootCategoryId"));
                _result.add(_item);
            }
            // Returns the matches, empty when none. The finally block still closes the cursor and
            // releases the query.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Reads one text column of the current row by name. It throws if the column does not exist and
     * returns null for a SQL NULL, otherwise the column's string value.
     */
    private static String textOf(Cursor cursor, String column) {
        final int index = CursorUtil.getColumnIndexOrThrow(cursor, column);
        return cursor.isNull(index) ? null : cursor.getString(index);
    }
}
