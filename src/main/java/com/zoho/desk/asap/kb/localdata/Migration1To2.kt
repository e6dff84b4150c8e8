/*
 * Upgrades the schema from version 1 to 2. The category table is rebuilt with a self-referencing
 * foreign key and a unique categoryId, while the solution and attachment tables keep their rows
 * and gain locale columns.
 */
package com.zoho.desk.asap.kb.localdata

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

internal class Migration1To2 : Migration(1, 2) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // Stored category rows are dropped, not copied into the new table.
        database.execSQL("DROP TABLE KBCategoryDetails")
        database.execSQL("CREATE TABLE KBCategoryDetails(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, categoryId TEXT, " +
                "parentCategoryId TEXT, title TEXT, departmentId TEXT, articlesCount TEXT, logoUrl TEXT, description TEXT, " +
                "translatedName TEXT, sectionsCount TEXT, position INTEGER NOT NULL, locale TEXT, rootCategId TEXT, " +
                "FOREIGN KEY (parentCategoryId) REFERENCES KBCategoryDetails(categoryId) ON DELETE CASCADE)")
        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS index_KBCategoryDetails_categoryId  ON KBCategoryDetails (categoryId)")

        database.execSQL("ALTER TABLE SolutionDetails ADD COLUMN localeId TEXT ")
        database.execSQL("ALTER TABLE SolutionDetails ADD COLUMN permaLink TEXT ")
        database.execSQL("DROP INDEX IF EXISTS index_SolutionDetails_solutionId ")
        // The unique key moves from solutionId alone to solutionId plus localeId, so one article
        // can be stored once per locale.
        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS index_SolutionDetails_solutionId_localeId ON " +
                "SolutionDetails(solutionId, localeId)")
        database.execSQL("ALTER TABLE ArticleAttachments ADD COLUMN localeId TEXT ")
    }
}
