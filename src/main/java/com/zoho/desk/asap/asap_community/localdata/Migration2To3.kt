/*
 * Moves the schema from version 2 to 3 by rebuilding the category table and creating the topic and
 * topic-comment tables. The old category rows are lost with the dropped table, so that cache stays
 * empty until the next category sync. Each table gets an autoincrement id plus a unique index on
 * its server id.
 */
package com.zoho.desk.asap.asap_community.localdata

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

internal class Migration2To3 : Migration(2, 3) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // The new column set is laid out from scratch rather than altered, and the CREATE TABLE
        // without IF NOT EXISTS below needs the old table gone first.
        database.execSQL("DROP TABLE DeskCommunityCategory")
        database.execSQL("CREATE TABLE DeskCommunityCategory" + "(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, photoUrl TEXT NOT NULL, lock INTEGER NOT NULL, name TEXT NOT NULL, description TEXT NOT NULL, postCount INTEGER NOT NULL, parentId TEXT, categoryId TEXT NOT NULL, " +
                "commentCount INTEGER NOT NULL, forumCount INTEGER NOT NULL, isFollowing INTEGER NOT NULL, followerCount INTEGER NOT NULL, permissions TEXT )")

        // The name follows Room's index_<table>_<column> pattern, which Room compares against the
        // entity's declared indices after migrating.
        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS index_DeskCommunityCategory_categoryId ON DeskCommunityCategory (categoryId)")

        // A plain CREATE TABLE requires that no topic table exists at version 2. These column
        // names and NOT NULL flags must equal the entity's fields for Room's schema check to pass.
        database.execSQL("CREATE TABLE DeskCommunityTopic" + "(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, topicId TEXT NOT NULL, subject TEXT,content TEXT,status TEXT,createdTime TEXT,isFollowing INTEGER NOT NULL," +
                "followersCount TEXT,isVoted INTEGER NOT NULL,categoryId TEXT,commentCount TEXT,likeCount TEXT,viewCount TEXT,type TEXT,isDraft INTEGER NOT NULL," +
                "isLocked INTEGER NOT NULL,webUrl TEXT,label TEXT,latestCommentTime TEXT,lastCommenter TEXT,bestCommentId TEXT,tag TEXT,attachments TEXT," +
                "notifyMe INTEGER NOT NULL,creator TEXT,isDetailsFetched INTEGER NOT NULL,isSticky INTEGER NOT NULL,ticketMeta TEXT)")

        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS index_DeskCommunityTopic_topicId ON DeskCommunityTopic (topicId)")

        database.execSQL("CREATE TABLE DeskCommunityTopicComment" + "(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, commentId TEXT,status TEXT, content TEXT," +
                "createdTime TEXT,modifiedTime TEXT,attachments TEXT,creator TEXT,topicId TEXT )")

        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS index_DeskCommunityTopicComment_commentId ON DeskCommunityTopicComment (commentId)")

    }
}
