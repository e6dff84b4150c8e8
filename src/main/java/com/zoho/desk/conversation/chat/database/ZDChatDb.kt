/*
 * Defines the Room database stored in zd_chat.db, which exposes two DAOs and the schema migrations
 * from version 1 up to 4. getInstance builds one shared instance on first use with double-checked
 * locking. It registers all three migrations, so an older on-disk database is stepped through each
 * version in turn; for example, version 1 runs 1→2, then 2→3, then 3→4. The 1→2 and 3→4 steps drop
 * and recreate tables, so rows in those tables are discarded, while 2→3 keeps the data and only
 * adds a column.
 */
package com.zoho.desk.conversation.chat.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.zoho.desk.conversation.database.ZDLabelEntity
import q0.j_2

@Database(entities = [ZDLabelEntity::class],exportSchema = false, version = 4)
abstract class ZDChatDb : RoomDatabase() {
    abstract fun chatDao(): ZDChatDao

    abstract fun newChatDao(): NewChatDao

    companion object {

        @Volatile
        private var database: ZDChatDb? = null

        // Recreates the chat, layout and label tables with the version 2 schema
        val MIGRATION_1_2: m0.b_2 = object : m0.b_2(1, 2) {
            override fun a(database: j_2) {
                // The old tables are dropped before the CREATE statements run, so every chat,
                // layout and label row from version 1 is lost rather than copied.
                database.execSQL("DROP TABLE chats")
                database.execSQL("DROP TABLE layout")
                database.execSQL("DROP TABLE ZDLabelEntity")
                database.execSQL("CREATE TABLE IF NOT EXISTS `chats` (`index` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `sessionId` TEXT NOT NULL, `messageId` TEXT, `createdTime` TEXT, `message` TEXT, `type` TEXT, `direction` TEXT, `status` TEXT, `typeObject` TEXT, `zdSentTo` TEXT, `value` TEXT, `errorMessage` TEXT, `isSkipped` INTEGER NOT NULL, `isClickable` INTEGER NOT NULL, `isRated` INTEGER NOT NULL, `showSubmitTicket` INTEGER NOT NULL, `rating` INTEGER NOT NULL, `skippable` INTEGER NOT NULL, `showConfirmation` INTEGER NOT NULL, `submitted` INTEGER NOT NULL, `showLoading` INTEGER NOT NULL, `appId` TEXT, `actorInfo_name` TEXT, `actorInfo_id` TEXT, `actorInfo_type` TEXT, `actorInfo_service` TEXT, `actorInfo_photoUrl` TEXT, `attachment_name` TEXT, `attachment_size` TEXT, `attachment_type` TEXT, `attachment_createdTime` TEXT, `attachment_id` TEXT, `attachment_url` TEXT)")
                database.execSQL("CREATE TABLE IF NOT EXISTS `layout` (`id` TEXT NOT NULL, `messageId` TEXT NOT NULL, `type` TEXT, `rowIndex` INTEGER NOT NULL, `arrangement` TEXT, `content` TEXT, `value` TEXT, `isSelected` INTEGER NOT NULL, PRIMARY KEY(`id`, `messageId`))")
                database.execSQL("CREATE TABLE IF NOT EXISTS `ZDLabelEntity` (`key` TEXT NOT NULL, `value` TEXT, PRIMARY KEY(`key`))")
            }
        }

        val MIGRATION_2_3: m0.b_2 = object : m0.b_2(2, 3) {
            override fun a(database: j_2) {
                // Existing chat rows keep their data and get NULL in the new meta column.
                database.execSQL("ALTER TABLE `chats` ADD COLUMN meta TEXT")
            }
        }

        // Replaces the old chat and layout tables with the normalized message, actor and layout tables
        val MIGRATION_3_4: m0.b_2 = object : m0.b_2(3, 4) {
            override fun a(database: j_2) {
                // Dropping chats and layout discards their rows, and the new tables start empty;
                // ZDLabelEntity is not touched by this step.
                database.execSQL("DROP TABLE chats")
                database.execSQL("DROP TABLE layout")
                database.execSQL("CREATE TABLE IF NOT EXISTS `newchats` (`index` INTEGER, `sessionId` TEXT NOT NULL, `messageId` TEXT NOT NULL, `createdTime` TEXT NOT NULL, `message` TEXT NOT NULL, `type` TEXT NOT NULL, `direction` TEXT NOT NULL, `status` TEXT NOT NULL, `typeObject` TEXT NOT NULL, `actorId` TEXT NOT NULL, `appId` TEXT NOT NULL, `meta` TEXT NOT NULL, PRIMARY KEY(`messageId`))")
                database.execSQL("CREATE TABLE IF NOT EXISTS `actor` (`name` TEXT NOT NULL, `id` TEXT NOT NULL, `type` TEXT NOT NULL, `service` TEXT NOT NULL, `photoUrl` TEXT NOT NULL, PRIMARY KEY(`id`))")
                database.execSQL("CREATE TABLE IF NOT EXISTS `newlayout` (`id` TEXT NOT NULL, `type` TEXT NOT NULL, `rowIndex` INTEGER NOT NULL, `arrangement` TEXT, `content` TEXT NOT NULL, PRIMARY KEY(`id`))")
                // The cascading foreign key means that deleting a newchats row, or changing its
                // messageId, deletes or updates the chatLayout rows that point to it.
                database.execSQL("CREATE TABLE IF NOT EXISTS `chatLayout` (`id` TEXT NOT NULL, `messageId` TEXT NOT NULL, `value` TEXT, `isSelected` INTEGER NOT NULL, PRIMARY KEY(`messageId`, `id`), FOREIGN KEY(`messageId`) REFERENCES `newchats`(`messageId`) ON UPDATE CASCADE ON DELETE CASCADE )")
            }
        }

        /**
         * The first check skips the lock once the database exists. The second check, inside the
         * lock, stops two threads that both saw null from each building a database.
         */
        fun getInstance(context: Context): ZDChatDb? {
            if (database == null) {
                synchronized(ZDChatDb::class.java) {
                    if (database == null) {
                        // applicationContext is used so the singleton never holds a reference to a
                        // passed Activity.
                        database =
                            Room.databaseBuilder(context.applicationContext, ZDChatDb::class.java,"zd_chat.db")
                                .addMigrations(MIGRATION_1_2)
                                .addMigrations(MIGRATION_2_3)
                                .addMigrations(MIGRATION_3_4)
                                .build()
                    }
                }
            }
            return database
        }
    }
}
