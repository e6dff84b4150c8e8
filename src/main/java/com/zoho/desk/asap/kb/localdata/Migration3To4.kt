/*
 * Upgrades from version 3 to 4 by adding the WidgetArticles table, which copies the
 * SolutionDetails columns and adds widgetType; existing tables and rows are untouched.
 */
package com.zoho.desk.asap.kb.localdata

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

internal class Migration3To4 : Migration(3, 4) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("CREATE TABLE WidgetArticles(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                " modifiedTime TEXT, solution TEXT, summary TEXT, disLikeVotes INTEGER NOT NULL, " +
                "createdTime TEXT, likeVotes INTEGER NOT NULL, solutionId TEXT, solutionTitle TEXT, " +
                "categoryId TEXT, likeOrDislike INTEGER NOT NULL, localeId TEXT, permaLink TEXT, author TEXT, " +
                "tags TEXT, webUrl TEXT, categoryName TEXT, rootCategoryId TEXT, widgetType TEXT)")
        // Uniqueness covers solutionId, localeId and widgetType together, so one article can
        // appear once per widget type and locale.
        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS " +
                "index_WidgetArticles_solutionId ON WidgetArticles (solutionId, localeId, widgetType)")
    }
}
