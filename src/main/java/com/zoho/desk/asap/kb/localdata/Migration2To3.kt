/*
 * Upgrades from version 2 to 3 by dropping all three tables and recreating them, so every cached
 * category, article and attachment is lost and has to be fetched again.
 */
package com.zoho.desk.asap.kb.localdata

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

internal class Migration2To3 : Migration(2, 3) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("DROP TABLE KBCategoryDetails")
        database.execSQL("DROP TABLE SolutionDetails")
        database.execSQL("DROP TABLE ArticleAttachments")
        // With foreign keys enforced, deleting a category also removes its child categories
        // through the cascade on parentCategoryId.
        database.execSQL("CREATE TABLE KBCategoryDetails(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                "categoryId TEXT, parentCategoryId TEXT, title TEXT, departmentId TEXT, articlesCount TEXT, " +
                "logoUrl TEXT, description TEXT, translatedName TEXT, sectionsCount TEXT, position INTEGER NOT NULL, " +
                "locale TEXT, rootCategId TEXT, FOREIGN KEY (parentCategoryId) REFERENCES " +
                "KBCategoryDetails(categoryId) ON DELETE CASCADE)")
        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS index_KBCategoryDetails_categoryId" +
                " ON KBCategoryDetails (categoryId)")
        // The vote and likeOrDislike columns are NOT NULL, so every insert must supply them;
        // localeId is again part of the unique key below.
        database.execSQL("CREATE TABLE SolutionDetails(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                "modifiedTime TEXT, solution TEXT, summary TEXT, disLikeVotes INTEGER NOT NULL, " +
                "createdTime TEXT, likeVotes INTEGER NOT NULL, solutionId TEXT, solutionTitle TEXT, " +
                "categoryId TEXT, likeOrDislike INTEGER NOT NULL, localeId TEXT, permaLink TEXT, " +
                "author TEXT, tags TEXT, webUrl TEXT, categoryName TEXT, rootCategoryId TEXT )")
        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS index_SolutionDetails_solutionId_localeId" +
                " ON SolutionDetails (solutionId,localeId)")
        database.execSQL("CREATE TABLE ArticleAttachments(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                "size INTEGER NOT NULL, name TEXT, attachmentId TEXT, articleId TEXT, localeId TEXT )")
        // This unique index is on attachmentId alone, not per article or locale, so one attachment
        // id can occupy only one row.
        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS index_ArticleAttachments_attachmentId" +
                " ON ArticleAttachments (attachmentId)")
    }
}
