/*
 * A Room database of session entities, exposed as one process-wide instance. The instance is built
 * lazily from the application context, so no activity is retained.
 */
package com.zoho.gc.livechat.database

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

/**
 * The database is at version 1 with no migrations. Any change to the entity needs a version bump
 * and a migration, or Room will not open the existing file.
 */
@Database(entities = [ZDGCSessionEntity::class], version = 1, exportSchema = false)
abstract class ZDGCDatabase : RoomDatabase() {

    abstract fun getSessionDao(): SessionDao

    companion object {

        @Volatile
        private var INSTANCE: ZDGCDatabase? = null


        fun getInstance(context: Context): ZDGCDatabase {
            var instance = INSTANCE
            if (instance == null) {
                // The second check inside the lock stops two threads from each building a
                // database.
                synchronized(this) {
                    instance = INSTANCE ?: Room.databaseBuilder(
                        context.applicationContext,
                        ZDGCDatabase::class.java,
                        "guided_conversation.db"
                    ).build()
                    INSTANCE = instance
                }
            }
            return instance!!
        }
    }
}
