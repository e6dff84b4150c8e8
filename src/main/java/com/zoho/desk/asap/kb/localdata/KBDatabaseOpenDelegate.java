/*
 * Builds, opens, checks and tears down the local knowledge-base store, which has four tables:
 * categories, articles, article attachments and per-widget article copies. Room's open helper
 * calls createAllTables and then onCreate for a new file, dropAllTables on a destructive rebuild,
 * onPreMigrate and onPostMigrate around migrations, onValidateSchema to compare the file with the
 * expected layout, and onOpen once the connection is ready. dropAllTables, onCreate and onOpen
 * work through the database object passed to the constructor: they walk its callback list by
 * index, and onOpen attaches the connection and starts change tracking. The CREATE statements and
 * the expected layouts in onValidateSchema describe one schema, so they must change together or a
 * freshly created file fails validation.
 */
package com.zoho.desk.asap.kb.localdata;

import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;


public final class KBDatabaseOpenDelegate extends RoomOpenHelper.Delegate {
    /**
     * Owner database object; dropAllTables, onCreate and onOpen read its callback list through
     * static accessors, and onOpen stores the open connection on it.
     */
    public final DeskKBDatabase_Impl database;

    public KBDatabaseOpenDelegate(DeskKBDatabase_Impl deskKBDatabase_Impl) {
        // The value passed to the Delegate constructor is the schema version that Room's open
        // helper compares with the version stored in the file to choose between creating,
        // migrating or just opening.
        super(4);
        this.database = deskKBDatabase_Impl;
    }

    // Creates all tables and indices and stores the schema identity hash.
    @Override
    public final void createAllTables(SupportSQLiteDatabase db) {
        // The parent link points back into this same table, so deleting a category also deletes
        // its child categories. This happens only while foreign keys are enabled for the
        // connection (see onOpen).
        db.execSQL("CREATE TABLE IF NOT EXISTS `KBCategoryDetails` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `categoryId` TEXT, `parentCategoryId` TEXT, `title` TEXT, `departmentId` TEXT, `articlesCount` TEXT, `logoUrl` TEXT, `description` TEXT, `translatedName` TEXT, `sectionsCount` TEXT, `rootCategId` TEXT, `position` INTEGER NOT NULL, `locale` TEXT, FOREIGN KEY(`parentCategoryId`) REFERENCES `KBCategoryDetails`(`categoryId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // categoryId is the column the parent link references, and SQLite only accepts a
        // foreign-key parent column that is a primary key or has a unique index, so this index is
        // what makes the self-reference usable.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_KBCategoryDetails_categoryId` ON `KBCategoryDetails` (`categoryId`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `SolutionDetails` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `modifiedTime` TEXT, `solution` TEXT, `summary` TEXT, `disLikeVotes` INTEGER NOT NULL, `createdTime` TEXT, `likeVotes` INTEGER NOT NULL, `solutionId` TEXT, `solutionTitle` TEXT, `categoryId` TEXT, `likeOrDislike` INTEGER NOT NULL, `localeId` TEXT, `permaLink` TEXT, `author` TEXT, `tags` TEXT, `webUrl` TEXT, `categoryName` TEXT, `rootCategoryId` TEXT)");
        // Unique on the pair, so one article may be stored once per locale; SQLite treats NULLs as
        // distinct here, so rows missing solutionId or localeId never collide.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_SolutionDetails_solutionId_localeId` ON `SolutionDetails` (`solutionId`, `localeId`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `ArticleAttachments` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `size` INTEGER NOT NULL, `name` TEXT, `attachmentId` TEXT, `articleId` TEXT, `localeId` TEXT)");
        // Attachment ids are unique across the whole table, not per article or per locale.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_ArticleAttachments_attachmentId` ON `ArticleAttachments` (`attachmentId`)");
        // Same columns as SolutionDetails with widgetType in front, so widget article lists are
        // kept apart from the main article table.
        db.execSQL("CREATE TABLE IF NOT EXISTS `WidgetArticles` (`widgetType` TEXT, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `modifiedTime` TEXT, `solution` TEXT, `summary` TEXT, `disLikeVotes` INTEGER NOT NULL, `createdTime` TEXT, `likeVotes` INTEGER NOT NULL, `solutionId` TEXT, `solutionTitle` TEXT, `categoryId` TEXT, `likeOrDislike` INTEGER NOT NULL, `localeId` TEXT, `permaLink` TEXT, `author` TEXT, `tags` TEXT, `webUrl` TEXT, `categoryName` TEXT, `rootCategoryId` TEXT)");
        // Adding widgetType to the key lets one article in one locale appear once under each
        // widget type; WidgetArticleInsertionAdapter's replace-on-conflict insert depends on this
        // key.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_WidgetArticles_solutionId_localeId_widgetType` ON `WidgetArticles` (`solutionId`, `localeId`, `widgetType`)");
        // Room keeps the schema identity hash in this single-row table and compares it on later
        // opens, so the stored hash must change whenever any table or index above changes.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6de968f0fd5c5d14927bc1804881cc3a')");
    }

    // Drops all tables and notifies the registered callbacks.
    @Override
    public final void dropAllTables(SupportSQLiteDatabase db) {
        // Only the four entity tables are dropped; on a destructive rebuild Room runs
        // createAllTables right after this, which rewrites the room_master_table row with INSERT
        // OR REPLACE.
        db.execSQL("DROP TABLE IF EXISTS `KBCategoryDetails`");
        db.execSQL("DROP TABLE IF EXISTS `SolutionDetails`");
        db.execSQL("DROP TABLE IF EXISTS `ArticleAttachments`");
        db.execSQL("DROP TABLE IF EXISTS `WidgetArticles`");
        // Callbacks are told about the destructive rebuild in list order, after the tables are
        // gone, on the same connection.
        if (DeskKBDatabase_Impl.getCallbacks2(this.database) != null) {
            int size = DeskKBDatabase_Impl.getCallbacks3(this.database).size();
            for (int i = 0; i < size; i++) {
                ((RoomDatabase.Callback) DeskKBDatabase_Impl.getCallbacks5(this.database).get(i)).onDestructiveMigration(db);
            }
        }
    }

    // Notifies the registered callbacks that the database was created.
    @Override
    public final void onCreate(SupportSQLiteDatabase db) {
        // Same null check and loop as in dropAllTables.
        if (DeskKBDatabase_Impl.getCallbacks6(this.database) != null) {
            // Room calls this after createAllTables has built the tables, so callbacks already see
            // the full schema.
            int size = DeskKBDatabase_Impl.getCallbacks7(this.database).size();
            for (int i = 0; i < size; i++) {
                ((RoomDatabase.Callback) DeskKBDatabase_Impl.getCallbacks8(this.database).get(i)).onCreate(db);
            }
        }
    }

    // Attaches the opened database, enables foreign keys and notifies the registered callbacks.
    @Override
    public final void onOpen(SupportSQLiteDatabase db) {
        // The connection is stored first, so the tracker setup and the callbacks below find it
        // already attached to the database object.
        DeskKBDatabase_Impl.setDatabase(this.database, db);
        // SQLite keeps foreign-key enforcement off by default and sets it per connection, so it
        // has to be switched on at every open, not once at creation.
        db.execSQL("PRAGMA foreign_keys = ON");
        DeskKBDatabase_Impl.initInvalidationTracker(this.database, db);
        if (DeskKBDatabase_Impl.getCallbacks9(this.database) != null) {
            int size = DeskKBDatabase_Impl.getCallbacks(this.database).size();
            for (int i = 0; i < size; i++) {
                ((RoomDatabase.Callback) DeskKBDatabase_Impl.getCallbacks4(this.database).get(i)).onOpen(db);
            }
        }
    }

    @Override
    public final void onPostMigrate(SupportSQLiteDatabase db) {
    }

    @Override
    public final void onPreMigrate(SupportSQLiteDatabase db) {
        // Room calls this before running migration steps; it removes Room's full-text-search sync
        // triggers from the file.
        DBUtil.dropFtsSyncTriggers(db);
    }

    // Compares the expected schema of every table with the one found in the database.
    @Override
    public final RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        // The capacity matches the 13 columns. In each Column the boolean is the NOT NULL flag and
        // the next number is the column's place in the primary key, so only _id has 1, and
        // position is the only other NOT NULL column, as in its CREATE statement.
        HashMap categoryColumns = new HashMap(13);
        categoryColumns.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
        categoryColumns.put("categoryId", new TableInfo.Column("categoryId", "TEXT", false, 0, null, 1));
        categoryColumns.put("parentCategoryId", new TableInfo.Column("parentCategoryId", "TEXT", false, 0, null, 1));
        categoryColumns.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
        categoryColumns.put("departmentId", new TableInfo.Column("departmentId", "TEXT", false, 0, null, 1));
        categoryColumns.put("articlesCount", new TableInfo.Column("articlesCount", "TEXT", false, 0, null, 1));
        categoryColumns.put("logoUrl", new TableInfo.Column("logoUrl", "TEXT", false, 0, null, 1));
        categoryColumns.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, 1));
        categoryColumns.put("translatedName", new TableInfo.Column("translatedName", "TEXT", false, 0, null, 1));
        categoryColumns.put("sectionsCount", new TableInfo.Column("sectionsCount", "TEXT", false, 0, null, 1));
        categoryColumns.put("rootCategId", new TableInfo.Column("rootCategId", "TEXT", false, 0, null, 1));
        categoryColumns.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, 1));
        categoryColumns.put("locale", new TableInfo.Column("locale", "TEXT", false, 0, null, 1));
        HashSet categoryForeignKeys = new HashSet(1);
        // Arguments run referenced table, delete action, update action, local columns, referenced
        // columns, matching the FOREIGN KEY clause with ON DELETE CASCADE and ON UPDATE NO ACTION.
        categoryForeignKeys.add(new TableInfo.ForeignKey("KBCategoryDetails", "CASCADE", "NO ACTION", Arrays.asList("parentCategoryId"), Arrays.asList("categoryId")));
        HashSet categoryIndices = new HashSet(1);
        // Name, uniqueness, columns and sort order must match the CREATE UNIQUE INDEX statement
        // exactly, including the index name.
        categoryIndices.add(new TableInfo.Index("index_KBCategoryDetails_categoryId", true, Arrays.asList("categoryId"), Arrays.asList("ASC")));
        TableInfo expectedCategories = new TableInfo("KBCategoryDetails", categoryColumns, categoryForeignKeys, categoryIndices);
        // TableInfo.read fetches the table's actual columns, foreign keys and indices from the
        // open file; equality compares that with the expected description.
        TableInfo foundCategories = TableInfo.read(db, "KBCategoryDetails");
        // The first table that differs ends the check: the message names the table and its entity
        // class and prints both layouts, and later tables are not examined.
        if (!expectedCategories.equals(foundCategories)) {
            return new RoomOpenHelper.ValidationResult(false, "KBCategoryDetails(com.zoho.desk.asap.kb.entities.KBCategoryEntitiy).\n Expected:\n" + expectedCategories + "\n Found:\n" + foundCategories);
        }
        // SolutionDetails: 18 columns with no foreign keys; besides _id, only disLikeVotes,
        // likeVotes and likeOrDislike are NOT NULL.
        HashMap articleColumns = new HashMap(18);
        articleColumns.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
        articleColumns.put("modifiedTime", new TableInfo.Column("modifiedTime", "TEXT", false, 0, null, 1));
        articleColumns.put("solution", new TableInfo.Column("solution", "TEXT", false, 0, null, 1));
        articleColumns.put("summary", new TableInfo.Column("summary", "TEXT", false, 0, null, 1));
        articleColumns.put("disLikeVotes", new TableInfo.Column("disLikeVotes", "INTEGER", true, 0, null, 1));
        articleColumns.put("createdTime", new TableInfo.Column("createdTime", "TEXT", false, 0, null, 1));
        articleColumns.put("likeVotes", new TableInfo.Column("likeVotes", "INTEGER", true, 0, null, 1));
        articleColumns.put("solutionId", new TableInfo.Column("solutionId", "TEXT", false, 0, null, 1));
        articleColumns.put("solutionTitle", new TableInfo.Column("solutionTitle", "TEXT", false, 0, null, 1));
        articleColumns.put("categoryId", new TableInfo.Column("categoryId", "TEXT", false, 0, null, 1));
        articleColumns.put("likeOrDislike", new TableInfo.Column("likeOrDislike", "INTEGER", true, 0, null, 1));
        articleColumns.put("localeId", new TableInfo.Column("localeId", "TEXT", false, 0, null, 1));
        articleColumns.put("permaLink", new TableInfo.Column("permaLink", "TEXT", false, 0, null, 1));
        articleColumns.put("author", new TableInfo.Column("author", "TEXT", false, 0, null, 1));
        articleColumns.put("tags", new TableInfo.Column("tags", "TEXT", false, 0, null, 1));
        articleColumns.put("webUrl", new TableInfo.Column("webUrl", "TEXT", false, 0, null, 1));
        articleColumns.put("categoryName", new TableInfo.Column("categoryName", "TEXT", false, 0, null, 1));
        articleColumns.put("rootCategoryId", new TableInfo.Column("rootCategoryId", "TEXT", false, 0, null, 1));
        HashSet articleForeignKeys = new HashSet(0);
        HashSet articleIndices = new HashSet(1);
        articleIndices.add(new TableInfo.Index("index_SolutionDetails_solutionId_localeId", true, Arrays.asList("solutionId", "localeId"), Arrays.asList("ASC", "ASC")));
        TableInfo expectedArticles = new TableInfo("SolutionDetails", articleColumns, articleForeignKeys, articleIndices);
        TableInfo foundArticles = TableInfo.read(db, "SolutionDetails");
        if (!expectedArticles.equals(foundArticles)) {
            return new RoomOpenHelper.ValidationResult(false, "SolutionDetails(com.zoho.desk.asap.kb.entities.KBArticleEntity).\n Expected:\n" + expectedArticles + "\n Found:\n" + foundArticles);
        }
        // articleId is plain text with no foreign key to SolutionDetails, so the database does not
        // remove attachments when their article is deleted.
        HashMap attachmentColumns = new HashMap(6);
        attachmentColumns.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
        attachmentColumns.put("size", new TableInfo.Column("size", "INTEGER", true, 0, null, 1));
        attachmentColumns.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        attachmentColumns.put("attachmentId", new TableInfo.Column("attachmentId", "TEXT", false, 0, null, 1));
        attachmentColumns.put("articleId", new TableInfo.Column("articleId", "TEXT", false, 0, null, 1));
        attachmentColumns.put("localeId", new TableInfo.Column("localeId", "TEXT", false, 0, null, 1));
        HashSet attachmentForeignKeys = new HashSet(0);
        HashSet attachmentIndices = new HashSet(1);
        attachmentIndices.add(new TableInfo.Index("index_ArticleAttachments_attachmentId", true, Arrays.asList("attachmentId"), Arrays.asList("ASC")));
        TableInfo expectedAttachments = new TableInfo("ArticleAttachments", attachmentColumns, attachmentForeignKeys, attachmentIndices);
        TableInfo foundAttachments = TableInfo.read(db, "ArticleAttachments");
        if (!expectedAttachments.equals(foundAttachments)) {
            return new RoomOpenHelper.ValidationResult(false, "ArticleAttachments(com.zoho.desk.asap.kb.entities.KBArticleAttachmentEntity).\n Expected:\n" + expectedAttachments + "\n Found:\n" + foundAttachments);
        }
        // WidgetArticles repeats the SolutionDetails layout with widgetType first, so a change to
        // one article column means editing both CREATE statements and both expected layouts.
        HashMap widgetArticleColumns = new HashMap(19);
        widgetArticleColumns.put("widgetType", new TableInfo.Column("widgetType", "TEXT", false, 0, null, 1));
        widgetArticleColumns.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
        widgetArticleColumns.put("modifiedTime", new TableInfo.Column("modifiedTime", "TEXT", false, 0, null, 1));
        widgetArticleColumns.put("solution", new TableInfo.Column("solution", "TEXT", false, 0, null, 1));
        widgetArticleColumns.put("summary", new TableInfo.Column("summary", "TEXT", false, 0, null, 1));
        widgetArticleColumns.put("disLikeVotes", new TableInfo.Column("disLikeVotes", "INTEGER", true, 0, null, 1));
        widgetArticleColumns.put("createdTime", new TableInfo.Column("createdTime", "TEXT", false, 0, null, 1));
        widgetArticleColumns.put("likeVotes", new TableInfo.Column("likeVotes", "INTEGER", true, 0, null, 1));
        widgetArticleColumns.put("solutionId", new TableInfo.Column("solutionId", "TEXT", false, 0, null, 1));
        widgetArticleColumns.put("solutionTitle", new TableInfo.Column("solutionTitle", "TEXT", false, 0, null, 1));
        widgetArticleColumns.put("categoryId", new TableInfo.Column("categoryId", "TEXT", false, 0, null, 1));
        widgetArticleColumns.put("likeOrDislike", new TableInfo.Column("likeOrDislike", "INTEGER", true, 0, null, 1));
        widgetArticleColumns.put("localeId", new TableInfo.Column("localeId", "TEXT", false, 0, null, 1));
        widgetArticleColumns.put("permaLink", new TableInfo.Column("permaLink", "TEXT", false, 0, null, 1));
        widgetArticleColumns.put("author", new TableInfo.Column("author", "TEXT", false, 0, null, 1));
        widgetArticleColumns.put("tags", new TableInfo.Column("tags", "TEXT", false, 0, null, 1));
        widgetArticleColumns.put("webUrl", new TableInfo.Column("webUrl", "TEXT", false, 0, null, 1));
        widgetArticleColumns.put("categoryName", new TableInfo.Column("categoryName", "TEXT", false, 0, null, 1));
        widgetArticleColumns.put("rootCategoryId", new TableInfo.Column("rootCategoryId", "TEXT", false, 0, null, 1));
        HashSet widgetArticleForeignKeys = new HashSet(0);
        HashSet widgetArticleIndices = new HashSet(1);
        widgetArticleIndices.add(new TableInfo.Index("index_WidgetArticles_solutionId_localeId_widgetType", true, Arrays.asList("solutionId", "localeId", "widgetType"), Arrays.asList("ASC", "ASC", "ASC")));
        TableInfo expectedWidgetArticles = new TableInfo("WidgetArticles", widgetArticleColumns, widgetArticleForeignKeys, widgetArticleIndices);
        TableInfo foundWidgetArticles = TableInfo.read(db, "WidgetArticles");
        // The test is turned around for the last table: a match here means all four tables
        // matched, so a valid result with no message is returned.
        if (expectedWidgetArticles.equals(foundWidgetArticles)) {
            return new RoomOpenHelper.ValidationResult(true, null);
        }
        return new RoomOpenHelper.ValidationResult(false, "WidgetArticles(com.zoho.desk.asap.kb.entities.KBWidgetsArticleEntity).\n Expected:\n" + expectedWidgetArticles + "\n Found:\n" + foundWidgetArticles);
    }
}
