/*
 * Room database for profile details, built on the first getInstance call and reused after that;
 * when the schema version changes with no migration, Room drops and recreates the tables and the
 * stored rows are lost.
 */
package com.zoho.desk.asap.api.localdata;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import dao.ProfileDao;

public abstract class ASAPAPIDatabase extends RoomDatabase {

    private static ASAPAPIDatabase instance;

    public abstract ProfileDao getProfileDao();

    public static synchronized ASAPAPIDatabase getInstance(final Context context) {
        if (instance == null) {
            instance = Room.databaseBuilder(context.getApplicationContext(),ASAPAPIDatabase.class, "ASAP_API.db")
                    .fallbackToDestructiveMigration()
                    .build();
        }
        return instance;
    }
}
