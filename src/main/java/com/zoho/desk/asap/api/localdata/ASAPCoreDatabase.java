package com.zoho.desk.asap.api.localdata;

import androidx.room.RoomDatabase;

/**
 * The portal SDK's core database ("ASAPCoreDatabase.db"): one ProfileDetails table of named
 * values. Its implementation is ASAPCoreDatabase_Impl; CoreDatabaseProvider builds it.
 */
public abstract class ASAPCoreDatabase extends RoomDatabase {

    /** The database that CoreDatabaseProvider built, or null before the first use. */
    public static ASAPCoreDatabase instance;

    public abstract ProfileDao getProfileDao();
}
