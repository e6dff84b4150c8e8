package com.zoho.accounts.zohoaccounts.database;

import androidx.room.RoomDatabase;

/**
 * The sign-in SDK's database: users (APPUSER) and their tokens (IAMOAuthTokens), schema version 4.
 */
public abstract class AppDatabase extends RoomDatabase {

    public abstract TokenDao tokenDao();
    public abstract UserDao userDao();

}
