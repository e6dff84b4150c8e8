/*
 * Keeps the lazily built database in ASAPCoreDatabase.instance, guarded by a synchronized static
 * method, so concurrent first calls cannot build two copies.
 */
package com.zoho.desk.asap.api.localdata;

import android.content.Context;

import androidx.room.Room;

/**
 * Builds the core database once and hands out that instance.
 */
public final class CoreDatabaseProvider {

    private CoreDatabaseProvider() {
    }

    public static synchronized ASAPCoreDatabase getInstance(Context context) {
        if (ASAPCoreDatabase.instance == null) {
            // The application context keeps the database from holding on to an activity, and the
            // destructive fallback drops and rebuilds the tables when no migration matches the
            // stored version.
            ASAPCoreDatabase.instance = Room.databaseBuilder(context.getApplicationContext(), ASAPCoreDatabase.class, "ASAPCoreDatabase.db")
                    .fallbackToDestructiveMigration()
                    .build();
        }
        return ASAPCoreDatabase.instance;
    }
}
