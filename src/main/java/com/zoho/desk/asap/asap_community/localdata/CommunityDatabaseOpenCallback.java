/*
 * Gives the Room open helper the schema of the local community cache: four tables with unique
 * indexes plus a one-row identity table. It creates these tables, drops them on a destructive
 * migration and checks an existing file column by column. The helper calls createAllTables and
 * onCreate for a new file, onPreMigrate around upgrades, onValidateSchema to check the result and
 * onOpen once the file is usable. Each hook forwards to the matching callback list of the
 * DeskCommunityDatabase_Impl given at construction. createAllTables and onValidateSchema describe
 * the same schema twice, so any change to one must be made in the other.
 */
package com.zoho.desk.asap.asap_community.localdata;

import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Delegate that RoomOpenHelper drives through the database lifecycle; it keeps no state of its own
 * apart from the owning database object.
 */
public final class CommunityDatabaseOpenCallback extends RoomOpenHelper.Delegate {
    /**
     * Owning database whose static accessors supply the registered callback lists, and which
     * receives the open connection in onOpen.
     */
    public final DeskCommunityDatabase_Impl database;

    /**
     * Runs before any migration step and removes full-text-search sync triggers through Room's
     * DBUtil, so that migration SQL does not fire them while tables are being altered.
     */
    @Override
    public final void onPreMigrate(SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
    }

    /**
     * Binds this delegate to one database instance; the helper compares the version passed up with
     * the version stored in the file to decide between create, migrate or open.
     */
    public CommunityDatabaseOpenCallback(DeskCommunityDatabase_Impl impl) {
        // Schema version 4; raising it without a matching migration leads the helper to a
        // destructive migration or a failure, depending on how the database was built.
        super(4);
        this.database = impl;
    }

    /**
     * Builds every table and index from scratch; the IF NOT EXISTS clauses make a repeated call
     * harmless on tables that already exist.
     */
    @Override
    public final void createAllTables(SupportSQLiteDatabase db) {
        // Category rows get a local autoincrement id, and the server-side categoryId is kept
        // unique by the index that follows; here the counts are INTEGER NOT NULL.
        db.execSQL( "CREATE TABLE IF NOT EXISTS `DeskCommunityCategory` "
                + "(`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `photoUrl` TEXT NOT NULL, `lock` INTEGER NOT NULL, `name` TEXT NOT NULL, `description` TEXT NOT NULL, `postCount` INTEGER NOT NULL, `parentId` TEXT, `categoryId` TEXT NOT NULL, `commentCount` INTEGER NOT NULL, `forumCount` INTEGER NOT NULL, `isFollowing` INTEGER NOT NULL, `followerCount` INTEGER NOT NULL, `permissions` TEXT)");
        // A unique categoryId means an INSERT OR REPLACE of a category with a known categoryId
        // overwrites the stored row instead of adding a second one.
        db.execSQL( "CREATE UNIQUE INDEX IF NOT EXISTS `index_DeskCommunityCategory_categoryId` ON `DeskCommunityCategory` (`categoryId`)");
        // Topic rows mirror TopicEntityInsertionAdapter's 28 columns in the same order; unlike
        // categories, the follower, comment, like and view counts are stored as nullable TEXT.
        db.execSQL( "CREATE TABLE IF NOT EXISTS `DeskCommunityTopic` "
                + "(`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `topicId` TEXT NOT NULL, `subject` TEXT, `content` TEXT, `status` TEXT, `createdTime` TEXT, `isFollowing` INTEGER NOT NULL, `followersCount` TEXT, `isVoted` INTEGER NOT NULL, `categoryId` TEXT, `commentCount` TEXT, `likeCount` TEXT, `viewCount` TEXT, `type` TEXT, `isDraft` INTEGER NOT NULL, `isLocked` INTEGER NOT NULL, `webUrl` TEXT, `label` TEXT, `latestCommentTime` TEXT, `lastCommenter` TEXT, `bestCommentId` TEXT, `tag` TEXT, `attachments` TEXT, `notifyMe` INTEGER NOT NULL, `creator` TEXT, `isDetailsFetched` INTEGER NOT NULL, `isSticky` INTEGER NOT NULL, `ticketMeta` TEXT)");
        // topicId is NOT NULL and unique, so each server topic maps to exactly one row in this
        // table.
        db.execSQL( "CREATE UNIQUE INDEX IF NOT EXISTS `index_DeskCommunityTopic_topicId` ON `DeskCommunityTopic` (`topicId`)");
        // Comments carry their topicId as plain TEXT with no foreign key, so deleting a topic
        // leaves its comments in place.
        db.execSQL( "CREATE TABLE IF NOT EXISTS `DeskCommunityTopicComment` "
                + "(`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `commentId` TEXT, `status` TEXT, `content` TEXT, `createdTime` TEXT, `modifiedTime` TEXT, `attachments` TEXT, `creator` TEXT, `topicId` TEXT)");

        // commentId is nullable; SQLite treats NULLs as distinct in a unique index, so many rows
        // without a commentId can coexist.
        db.execSQL( "CREATE UNIQUE INDEX IF NOT EXISTS `index_DeskCommunityTopicComment_commentId` ON `DeskCommunityTopicComment` (`commentId`)");
        // Same columns as DeskCommunityTopic with a leading widgetType, giving 29 columns, so one
        // topic can be cached separately for each widget.
        db.execSQL( "CREATE TABLE IF NOT EXISTS `DeskCommunityWidgetTopics` "
                + "(`widgetType` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `topicId` TEXT NOT NULL, `subject` TEXT, `content` TEXT, `status` TEXT, `createdTime` TEXT, `isFollowing` INTEGER NOT NULL, `followersCount` TEXT, `isVoted` INTEGER NOT NULL, `categoryId` TEXT, `commentCount` TEXT, `likeCount` TEXT, `viewCount` TEXT, `type` TEXT, `isDraft` INTEGER NOT NULL, `isLocked` INTEGER NOT NULL, `webUrl` TEXT, `label` TEXT, `latestCommentTime` TEXT, `lastCommenter` TEXT, `bestCommentId` TEXT, `tag` TEXT, `attachments` TEXT, `notifyMe` INTEGER NOT NULL, `creator` TEXT, `isDetailsFetched` INTEGER NOT NULL, `isSticky` INTEGER NOT NULL, `ticketMeta` TEXT)");
        // The composite key lets a topic appear once per widgetType; for example, topic "A" may
        // sit under two different widget types but not twice under one. Rows whose widgetType is
        // NULL are not de-duplicated by it.
        db.execSQL( "CREATE UNIQUE INDEX IF NOT EXISTS `index_DeskCommunityWidgetTopics_topicId_widgetType` ON `DeskCommunityWidgetTopics` (`topicId`, `widgetType`)");
        // Room's own bookkeeping table, which holds the schema identity that the helper checks
        // when opening an existing file.
        db.execSQL( "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,"
                + "identity_hash TEXT)");
        // Writing to a fixed id with INSERT OR REPLACE keeps the table at a single row, so running
        // this again overwrites the identity hash instead of adding a row.
        db.execSQL( "INSERT OR REPLACE INTO room_master_table (id,identity_hash)"
                + " VALUES(42, 'caf3c9cdeaa0039a395cd6dbe9bac7ed')");
    }

    /**
     * Used for destructive migration: drops the four data tables, leaving room_master_table in
     * place, then tells the callbacks so they can react to the lost data.
     */
    @Override
    public final void dropAllTables(SupportSQLiteDatabase db) {
        db.execSQL( "DROP TABLE IF EXISTS `DeskCommunityCategory`");
        db.execSQL( "DROP TABLE IF EXISTS `DeskCommunityTopic`");
        db.execSQL( "DROP TABLE IF EXISTS `DeskCommunityTopicComment`");
        db.execSQL( "DROP TABLE IF EXISTS `DeskCommunityWidgetTopics`");
        // The callback list may be absent when no callbacks were registered; the null check skips
        // notification in that case.
        if (DeskCommunityDatabase_Impl.getCallbacksForDropCheck(this.database) != null) {
            // The count is read once before the loop, and each callback is then fetched by index.
            int size = DeskCommunityDatabase_Impl.getCallbacksForDropSize(this.database).size();

            int index;
            // Callbacks run in list order, each on the same connection that has just lost its
            // tables.
            for(index = 0; index < size; ++index) {
                ((RoomDatabase.Callback)DeskCommunityDatabase_Impl.getCallbacksForDrop(this.database).get(index)).onDestructiveMigration(db);
            }
        }

    }

    /**
     * Forwards creation of a new database file to each registered callback in list order, after
     * the same null check used for drops.
     */
    @Override
    public final void onCreate(SupportSQLiteDatabase db) {
        if (DeskCommunityDatabase_Impl.getCallbacksForCreateCheck(this.database) != null) {
            int size = DeskCommunityDatabase_Impl.getCallbacksForCreateSize(this.database).size();

            int index;
            for(index = 0; index < size; ++index) {
                ((RoomDatabase.Callback)DeskCommunityDatabase_Impl.getCallbacksForCreate(this.database).get(index)).onCreate(db);
            }
        }

    }

    /**
     * Makes the connection usable: the database object first receives the connection, then its
     * invalidation tracker is set up on it, and only then do user open callbacks run. Callbacks
     * therefore see a database that is already wired up.
     */
    @Override
    public final void onOpen(SupportSQLiteDatabase db) {
        // Must come before the tracker setup and the callbacks, because both work through the
        // database object.
        DeskCommunityDatabase_Impl.setDatabase(this.database, db);
        // Sets up table change tracking on this connection, so observers of these tables can be
        // notified of writes.
        DeskCommunityDatabase_Impl.initInvalidationTracker(this.database, db);
        // Same null-guarded, index-based loop as onCreate, but invoking onOpen.
        if (DeskCommunityDatabase_Impl.getCallbacksForOpenCheck(this.database) != null) {
            int size = DeskCommunityDatabase_Impl.getCallbacksForOpenSize(this.database).size();

            for(int index = 0; index < size; ++index) {
                ((RoomDatabase.Callback)DeskCommunityDatabase_Impl.getCallbacksForOpen(this.database).get(index)).onOpen(db);
            }
        }

    }

    /**
     * Performs no work after migrations complete.
     */
    @Override
    public final void onPostMigrate(SupportSQLiteDatabase db) {
    }

    /**
     * Checks each table in turn (category, topic, comment, widget topics) and returns at the first
     * mismatch, so a failure reports only one table. It builds the expected TableInfo, reads the
     * actual one with TableInfo.read and compares the two; a valid result with a null message is
     * returned only when all four match.
     */
    @Override
    public final RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        // The map capacity equals the column count (13). Each Column takes name, SQL type,
        // notNull, primary-key position (0 = not part of the key) and default value.
        HashMap _columnsDeskCommunityCategory = new HashMap(13);
        // Position 1 marks id as the sole primary key column, matching INTEGER PRIMARY KEY
        // AUTOINCREMENT in createAllTables.
        _columnsDeskCommunityCategory.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeskCommunityCategory.put("photoUrl", new TableInfo.Column("photoUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeskCommunityCategory.put("lock", new TableInfo.Column("lock", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeskCommunityCategory.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeskCommunityCategory.put("description", new TableInfo.Column("description", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeskCommunityCategory.put("postCount", new TableInfo.Column("postCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // notNull false matches the nullable parentId in the CREATE statement; flipping either
        // side alone makes validation fail.
        _columnsDeskCommunityCategory.put("parentId", new TableInfo.Column("parentId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeskCommunityCategory.put("categoryId", new TableInfo.Column("categoryId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeskCommunityCategory.put("commentCount", new TableInfo.Column("commentCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeskCommunityCategory.put("forumCount", new TableInfo.Column("forumCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeskCommunityCategory.put("isFollowing", new TableInfo.Column("isFollowing", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeskCommunityCategory.put("followerCount", new TableInfo.Column("followerCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeskCommunityCategory.put("permissions", new TableInfo.Column("permissions", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // No foreign keys are expected, matching the CREATE statement; a file whose table has one
        // would not compare equal.
        HashSet _foreignKeysDeskCommunityCategory = new HashSet(0);
        HashSet _indicesDeskCommunityCategory = new HashSet(1);
        // Index arguments are name, unique flag, columns and their sort orders; this must match
        // the CREATE UNIQUE INDEX on categoryId.
        _indicesDeskCommunityCategory.add(new TableInfo.Index("index_DeskCommunityCategory_categoryId", true, Arrays.asList(new String[]{"categoryId"}), Arrays.asList("ASC")));
        TableInfo _infoDeskCommunityCategory = new TableInfo("DeskCommunityCategory", _columnsDeskCommunityCategory, _foreignKeysDeskCommunityCategory, _indicesDeskCommunityCategory);
        // Reads the table's real columns, foreign keys and indexes from the open file; a missing
        // table yields an info that will not equal the expected one.
        TableInfo _existingDeskCommunityCategory = TableInfo.read(db, "DeskCommunityCategory");
        // TableInfo equality covers the name, columns, foreign keys and indexes, so a difference
        // in type, nullability or index makes this branch fail.
        if (!_infoDeskCommunityCategory.equals(_existingDeskCommunityCategory)) {
            // The message names the table and its entity class and prints the expected and found
            // definitions side by side for diagnosis.
            return new RoomOpenHelper.ValidationResult(false, "DeskCommunityCategory(com.zoho.desk.asap.asap_community.entities.CommunityCategoryEntity).\n Expected:\n" + _infoDeskCommunityCategory + "\n Found:\n" + _existingDeskCommunityCategory);
        } else {
            // Capacity 28 matches the topic table's columns; note that the count columns here are
            // TEXT and nullable, unlike in the category table.
            HashMap _columnsDeskCommunityTopic = new HashMap(28);
            _columnsDeskCommunityTopic.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsDeskCommunityTopic.put("topicId", new TableInfo.Column("topicId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsDeskCommunityTopic.put("subject", new TableInfo.Column("subject", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsDeskCommunityTopic.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsDeskCommunityTopic.put("status", new TableInfo.Column("status", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsDeskCommunityTopic.put("createdTime", new TableInfo.Column("createdTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsDeskCommunityTopic.put("isFollowing", new TableInfo.Column("isFollowing", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsDeskCommunityTopic.put("followersCount", new TableInfo.Column("followersCount", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsDeskCommunityTopic.put("isVoted", new TableInfo.Column("isVoted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsDeskCommunityTopic.put("categoryId", new TableInfo.Column("categoryId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsDeskCommunityTopic.put("commentCount", new TableInfo.Column("commentCount", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsDeskCommunityTopic.put("likeCount", new TableInfo.Column("likeCount", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsDeskCommunityTopic.put("viewCount", new TableInfo.Column("viewCount", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsDeskCommunityTopic.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsDeskCommunityTopic.put("isDraft", new TableInfo.Column("isDraft", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsDeskCommunityTopic.put("isLocked", new TableInfo.Column("isLocked", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsDeskCommunityTopic.put("webUrl", new TableInfo.Column("webUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsDeskCommunityTopic.put("label", new TableInfo.Column("label", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsDeskCommunityTopic.put("latestCommentTime", new TableInfo.Column("latestCommentTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsDeskCommunityTopic.put("lastCommenter", new TableInfo.Column("lastCommenter", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsDeskCommunityTopic.put("bestCommentId", new TableInfo.Column("bestCommentId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsDeskCommunityTopic.put("tag", new TableInfo.Column("tag", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsDeskCommunityTopic.put("attachments", new TableInfo.Column("attachments", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsDeskCommunityTopic.put("notifyMe", new TableInfo.Column("notifyMe", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsDeskCommunityTopic.put("creator", new TableInfo.Column("creator", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsDeskCommunityTopic.put("isDetailsFetched", new TableInfo.Column("isDetailsFetched", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsDeskCommunityTopic.put("isSticky", new TableInfo.Column("isSticky", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsDeskCommunityTopic.put("ticketMeta", new TableInfo.Column("ticketMeta", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            HashSet _foreignKeysDeskCommunityTopic = new HashSet(0);
            HashSet _indicesDeskCommunityTopic = new HashSet(1);
            _indicesDeskCommunityTopic.add(new TableInfo.Index("index_DeskCommunityTopic_topicId", true, Arrays.asList(new String[]{"topicId"}), Arrays.asList("ASC")));
            TableInfo _infoDeskCommunityTopic = new TableInfo("DeskCommunityTopic", _columnsDeskCommunityTopic, _foreignKeysDeskCommunityTopic, _indicesDeskCommunityTopic);
            TableInfo _existingDeskCommunityTopic = TableInfo.read(db, "DeskCommunityTopic");
            // Reached only if the category table already matched; the topic table is the second of
            // four checks.
            if (!_infoDeskCommunityTopic.equals(_existingDeskCommunityTopic)) {
                return new RoomOpenHelper.ValidationResult(false, "DeskCommunityTopic(com.zoho.desk.asap.asap_community.entities.TopicEntity).\n Expected:\n" + _infoDeskCommunityTopic + "\n Found:\n" + _existingDeskCommunityTopic);
            } else {
                // Nine columns; only id is NOT NULL in the comment table.
                HashMap _columnsDeskCommunityTopicComment = new HashMap(9);
                _columnsDeskCommunityTopicComment.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                // commentId is expected nullable, which fits the unique index on it that admits
                // several NULLs.
                _columnsDeskCommunityTopicComment.put("commentId", new TableInfo.Column("commentId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDeskCommunityTopicComment.put("status", new TableInfo.Column("status", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDeskCommunityTopicComment.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDeskCommunityTopicComment.put("createdTime", new TableInfo.Column("createdTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDeskCommunityTopicComment.put("modifiedTime", new TableInfo.Column("modifiedTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDeskCommunityTopicComment.put("attachments", new TableInfo.Column("attachments", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDeskCommunityTopicComment.put("creator", new TableInfo.Column("creator", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDeskCommunityTopicComment.put("topicId", new TableInfo.Column("topicId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));

                HashSet _foreignKeysDeskCommunityTopicComment = new HashSet(0);
                HashSet _indicesDeskCommunityTopicComment = new HashSet(1);
                _indicesDeskCommunityTopicComment.add(new TableInfo.Index("index_DeskCommunityTopicComment_commentId", true, Arrays.asList(new String[]{"commentId"}), Arrays.asList("ASC")));
                TableInfo _infoDeskCommunityTopicComment = new TableInfo("DeskCommunityTopicComment", _columnsDeskCommunityTopicComment, _foreignKeysDeskCommunityTopicComment, _indicesDeskCommunityTopicComment);
                TableInfo _existingDeskCommunityTopicComment = TableInfo.read(db, "DeskCommunityTopicComment");
                if (!_infoDeskCommunityTopicComment.equals(_existingDeskCommunityTopicComment)) {
                    return new RoomOpenHelper.ValidationResult(false, "DeskCommunityTopicComment(com.zoho.desk.asap.asap_community.entities.TopicCommentEntity).\n Expected:\n" + _infoDeskCommunityTopicComment + "\n Found:\n" + _existingDeskCommunityTopicComment);
                } else {
                    // Capacity 29: the topic columns plus widgetType.
                    HashMap _columnsDeskCommunityWidgetTopics = new HashMap(29);
                    // widgetType is expected to be nullable TEXT, as in the CREATE statement, even
                    // though it forms part of the unique index.
                    _columnsDeskCommunityWidgetTopics.put("widgetType", new TableInfo.Column("widgetType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                    _columnsDeskCommunityWidgetTopics.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                    _columnsDeskCommunityWidgetTopics.put("topicId", new TableInfo.Column("topicId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                    _columnsDeskCommunityWidgetTopics.put("subject", new TableInfo.Column("subject", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                    _columnsDeskCommunityWidgetTopics.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                    _columnsDeskCommunityWidgetTopics.put("status", new TableInfo.Column("status", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                    _columnsDeskCommunityWidgetTopics.put("createdTime", new TableInfo.Column("createdTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                    _columnsDeskCommunityWidgetTopics.put("isFollowing", new TableInfo.Column("isFollowing", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                    _columnsDeskCommunityWidgetTopics.put("followersCount", new TableInfo.Column("followersCount", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                    _columnsDeskCommunityWidgetTopics.put("isVoted", new TableInfo.Column("isVoted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                    _columnsDeskCommunityWidgetTopics.put("categoryId", new TableInfo.Column("categoryId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                    _columnsDeskCommunityWidgetTopics.put("commentCount", new TableInfo.Column("commentCount", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                    _columnsDeskCommunityWidgetTopics.put("likeCount", new TableInfo.Column("likeCount", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                    _columnsDeskCommunityWidgetTopics.put("viewCount", new TableInfo.Column("viewCount", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                    _columnsDeskCommunityWidgetTopics.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                    _columnsDeskCommunityWidgetTopics.put("isDraft", new TableInfo.Column("isDraft", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                    _columnsDeskCommunityWidgetTopics.put("isLocked", new TableInfo.Column("isLocked", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                    _columnsDeskCommunityWidgetTopics.put("webUrl", new TableInfo.Column("webUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                    _columnsDeskCommunityWidgetTopics.put("label", new TableInfo.Column("label", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                    _columnsDeskCommunityWidgetTopics.put("latestCommentTime", new TableInfo.Column("latestCommentTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                    _columnsDeskCommunityWidgetTopics.put("lastCommenter", new TableInfo.Column("lastCommenter", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                    _columnsDeskCommunityWidgetTopics.put("bestCommentId", new TableInfo.Column("bestCommentId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                    _columnsDeskCommunityWidgetTopics.put("tag", new TableInfo.Column("tag", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                    _columnsDeskCommunityWidgetTopics.put("attachments", new TableInfo.Column("attachments", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                    _columnsDeskCommunityWidgetTopics.put("notifyMe", new TableInfo.Column("notifyMe", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                    _columnsDeskCommunityWidgetTopics.put("creator", new TableInfo.Column("creator", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                    _columnsDeskCommunityWidgetTopics.put("isDetailsFetched", new TableInfo.Column("isDetailsFetched", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                    _columnsDeskCommunityWidgetTopics.put("isSticky", new TableInfo.Column("isSticky", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                    _columnsDeskCommunityWidgetTopics.put("ticketMeta", new TableInfo.Column("ticketMeta", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                    HashSet _foreignKeysDeskCommunityWidgetTopics = new HashSet(0);
                    HashSet _indicesDeskCommunityWidgetTopics = new HashSet(1);
                    // The column order topicId then widgetType must match the CREATE INDEX,
                    // because the index column list is part of the comparison.
                    _indicesDeskCommunityWidgetTopics.add(new TableInfo.Index("index_DeskCommunityWidgetTopics_topicId_widgetType", true, Arrays.asList(new String[]{"topicId", "widgetType"}), Arrays.asList("ASC", "ASC")));
                    TableInfo _infoDeskCommunityWidgetTopics = new TableInfo("DeskCommunityWidgetTopics", _columnsDeskCommunityWidgetTopics, _foreignKeysDeskCommunityWidgetTopics, _indicesDeskCommunityWidgetTopics);
                    TableInfo _existingDeskCommunityWidgetTopics = TableInfo.read(db, "DeskCommunityWidgetTopics");
                    if (!_infoDeskCommunityWidgetTopics.equals(_existingDeskCommunityWidgetTopics)) {
                        return new RoomOpenHelper.ValidationResult(false, "DeskCommunityWidgetTopics(com.zoho.desk.asap.asap_community.entities.WidgetTopicEntity).\n Expected:\n" + _infoDeskCommunityWidgetTopics + "\n Found:\n" + _existingDeskCommunityWidgetTopics);
                    } else {
                        // All four tables matched, so the helper may go on to open the database.
                        return new RoomOpenHelper.ValidationResult(true, null);
                    }
                }
            }
        }
    }
}
