/*
 * Stores signed-in users and their OAuth tokens in a Room database, and converts between the
 * stored rows and the UserData and InternalIAMToken objects the library passes around. getInstance
 * has to run first, because it builds the shared static AppDatabase that every instance method
 * reaches through its user and token DAOs. createDb registers hand-written migrations from schema
 * versions 1 and 2 to versions 3 and 4. They rebuild tables by copying into a new table, dropping
 * the old one and renaming the copy, and destructive fallback covers any path not registered.
 * getOrderedScopes normalises scope strings and is also used by IAMConfig.
 */
package com.zoho.accounts.zohoaccounts;

import androidx.room.Room;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import android.content.Context;
import android.database.Cursor;

import com.zoho.accounts.zohoaccounts.database.AppDatabase;
import com.zoho.accounts.zohoaccounts.database.TokenTable;
import com.zoho.accounts.zohoaccounts.database.UserTable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

class DBHelper {

    /**
     * Shared by every DBHelper method and assigned once by createDb inside getInstance, so it is
     * set before any instance can exist.
     */
    private static AppDatabase mDb;

    /**
     * Monitor for the inner block of getInstance, nested inside the class-level lock that the
     * synchronized method already holds.
     */
    private static final Object LOCK = new Object();
    private static DBHelper sInstance;
    /**
     * File name of the Room database; a different name would open a separate empty database,
     * leaving existing users and tokens unread.
     */
    private static final String DB_NAME = "iamoauthlib.db";

    private DBHelper() {

    }

    /**
     * Get the singleton instance of {@link DBHelper}. If the instance does not exist, it is
     * created.
     *
     * @param context A valid {@link Context}.
     * @return The singleton instance for {@link DBHelper}.
     */
    public synchronized static DBHelper getInstance(Context context) {
        // The null check is repeated inside the lock, so only the first caller builds the
        // database; the Context passed on later calls is ignored.
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    // The database is built before the instance is assigned, so a non-null
                    // sInstance implies mDb is already set.
                    createDb(context);
                    sInstance = new DBHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * Create an instance of the Room database.
     *
     * @param context Valid {@link Context}.
     */
    private static void createDb(Context context) {
        // The application context keeps the database from holding an Activity. Main-thread queries
        // are allowed, so every DAO call in this class runs synchronously on the caller's thread.
        // Room chooses migrations by start and end version, and when no registered chain reaches
        // the current version the destructive fallback drops all stored data.
        mDb = (AppDatabase) Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, DB_NAME)
                .allowMainThreadQueries()
                .fallbackToDestructiveMigration()
                .addMigrations(new Migration(2, 3) {

                    @Override
                    public void migrate(SupportSQLiteDatabase db) {
                        // Version 2 to 3 rebuilds APPUSER with ZUID as a NOT NULL primary key.
                        // SQLite cannot change constraints in place, so the table is copied into
                        // APPUSER2, the old one is dropped and the copy is renamed. SELECT *
                        // copies by column position, so the old table must have these eight
                        // columns in this order.
                        String sql = "CREATE TABLE `APPUSER2` (`ZUID` TEXT NOT NULL, `EMAIL` TEXT, `DISPLAYNAME` TEXT, `ONEAUTHLOGGEDIN` INTEGER NOT NULL, `LOCATION` TEXT, `PHOTO` BLOB, `CURR_SCOPES` TEXT, `BASE_URL` TEXT, PRIMARY KEY(`ZUID`))";
                        db.execSQL(sql);
                        db.execSQL("INSERT INTO APPUSER2 SELECT * FROM APPUSER;");
                        db.execSQL("DROP TABLE APPUSER;");
                        db.execSQL("ALTER TABLE APPUSER2 RENAME TO APPUSER;");
                        // Dropping the old table also dropped its indexes, so the unique index is
                        // created again on the renamed table.
                        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_APPUSER_EMAIL_ZUID` ON `APPUSER` (`EMAIL`, `ZUID`)");

                        // Tokens are rebuilt after APPUSER so their foreign key on ZUID refers to
                        // the renamed user table; token becomes the primary key.
                        sql = "CREATE TABLE `IAMOAuthTokens2` " +
                                "(`ZUID` TEXT, `token` TEXT NOT NULL, `scopes` TEXT, `expiry` INTEGER NOT NULL, `type` TEXT, " +
                                "PRIMARY KEY(`token`), " +
                                "FOREIGN KEY(`ZUID`) REFERENCES `APPUSER`(`ZUID`) ON UPDATE NO ACTION ON DELETE NO ACTION )";
                        db.execSQL(sql);
                        // As with users, SELECT * depends on the old token table having these five
                        // columns in this order.
                        db.execSQL("INSERT INTO IAMOAuthTokens2 SELECT * FROM IAMOAuthTokens;");
                        db.execSQL("DROP TABLE IAMOAuthTokens;");
                        db.execSQL("ALTER TABLE IAMOAuthTokens2 RENAME TO IAMOAuthTokens;");
                        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS " +
                                "`index_IAMOAuthTokens_ZUID_token` ON `IAMOAuthTokens` (`ZUID`, `token`)");

                    }
                },
                        new Migration(1, 3) {

                            @Override
                            public void migrate(SupportSQLiteDatabase db) {

                                // A version 1 database may lack APPUSER; when it is present, the
                                // same copy-and-rename rebuild as in version 2 to 3 is applied.
                                if(tableExists(db,"APPUSER")){
                                    String sql = "CREATE TABLE `APPUSER2` (`ZUID` TEXT NOT NULL, `EMAIL` TEXT, `DISPLAYNAME` TEXT, `ONEAUTHLOGGEDIN` INTEGER NOT NULL, `LOCATION` TEXT, `PHOTO` BLOB, `CURR_SCOPES` TEXT, `BASE_URL` TEXT, PRIMARY KEY(`ZUID`))";
                                    db.execSQL(sql);
                                    db.execSQL("INSERT INTO APPUSER2 SELECT * FROM APPUSER;");
                                    db.execSQL("DROP TABLE APPUSER;");
                                    db.execSQL("ALTER TABLE APPUSER2 RENAME TO APPUSER;");
                                    db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_APPUSER_EMAIL_ZUID` ON `APPUSER` (`EMAIL`, `ZUID`)");

                                    sql = "CREATE TABLE `IAMOAuthTokens2` " +
                                            "(`ZUID` TEXT, `token` TEXT NOT NULL, `scopes` TEXT, `expiry` INTEGER NOT NULL, `type` TEXT, " +
                                            "PRIMARY KEY(`token`), " +
                                            "FOREIGN KEY(`ZUID`) REFERENCES `APPUSER`(`ZUID`) ON UPDATE NO ACTION ON DELETE NO ACTION )";
                                    db.execSQL(sql);
                                    db.execSQL("INSERT INTO IAMOAuthTokens2 SELECT * FROM IAMOAuthTokens;");
                                    db.execSQL("DROP TABLE IAMOAuthTokens;");
                                    db.execSQL("ALTER TABLE IAMOAuthTokens2 RENAME TO IAMOAuthTokens;");
                                    db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS " +
                                            "`index_IAMOAuthTokens_ZUID_token` ON `IAMOAuthTokens` (`ZUID`, `token`)");

                                }
                                else{

                                    // Without APPUSER there are no users to keep, so the table is
                                    // created empty; any existing token table is dropped and
                                    // recreated empty, which discards its rows instead of
                                    // migrating them.
                                    String sql = "CREATE TABLE `APPUSER` (`ZUID` TEXT NOT NULL, `EMAIL` TEXT, `DISPLAYNAME` TEXT, `ONEAUTHLOGGEDIN` INTEGER NOT NULL, `LOCATION` TEXT, `PHOTO` BLOB, `CURR_SCOPES` TEXT, `BASE_URL` TEXT, PRIMARY KEY(`ZUID`))";
                                    db.execSQL(sql);
                                    db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_APPUSER_EMAIL_ZUID` ON `APPUSER` (`EMAIL`, `ZUID`)");
                                    if(tableExists(db,"IAMOAuthTokens")){
                                        db.execSQL("DROP TABLE IAMOAuthTokens;");
                                        sql = "CREATE TABLE `IAMOAuthTokens` " +
                                                "(`ZUID` TEXT, `token` TEXT NOT NULL, `scopes` TEXT, `expiry` INTEGER NOT NULL, `type` TEXT, " +
                                                "PRIMARY KEY(`token`), " +
                                                "FOREIGN KEY(`ZUID`) REFERENCES `APPUSER`(`ZUID`) ON UPDATE NO ACTION ON DELETE NO ACTION )";
                                        db.execSQL(sql);
                                        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS " +
                                                "`index_IAMOAuthTokens_ZUID_token` ON `IAMOAuthTokens` (`ZUID`, `token`)");
                                    }

                                }


                            }
                        },
                        new Migration(3, 4) {

                            @Override
                            public void migrate(SupportSQLiteDatabase db) {

                                // Version 3 to 4 removes the PHOTO column. The new table lists
                                // seven columns and the INSERT names them explicitly, so the BLOB
                                // data is left behind. The token table is not touched at this
                                // step.
                                String sql = "CREATE TABLE `APPUSER2` (`ZUID` TEXT NOT NULL, `EMAIL` TEXT, `DISPLAYNAME` TEXT, `ONEAUTHLOGGEDIN` INTEGER NOT NULL, `LOCATION` TEXT, `CURR_SCOPES` TEXT, `BASE_URL` TEXT, PRIMARY KEY(`ZUID`))";
                                db.execSQL(sql);
                                db.execSQL("INSERT INTO APPUSER2 SELECT `ZUID`,`EMAIL`,`DISPLAYNAME`,`ONEAUTHLOGGEDIN`,`LOCATION`,`CURR_SCOPES`,`BASE_URL` FROM APPUSER;");
                                db.execSQL("DROP TABLE APPUSER;");
                                db.execSQL("ALTER TABLE APPUSER2 RENAME TO APPUSER;");
                                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_APPUSER_EMAIL_ZUID` ON `APPUSER` (`EMAIL`, `ZUID`)");
                            }
                        },
                        new Migration(2, 4) {

                    @Override
                    public void migrate(SupportSQLiteDatabase db) {

                                // Lets a version 2 database reach 4 in one step: APPUSER is
                                // rebuilt without PHOTO, and the token table gets its token
                                // primary key and its foreign key.
                                String sql = "CREATE TABLE `APPUSER2` (`ZUID` TEXT NOT NULL, `EMAIL` TEXT, `DISPLAYNAME` TEXT, `ONEAUTHLOGGEDIN` INTEGER NOT NULL, `LOCATION` TEXT, `CURR_SCOPES` TEXT, `BASE_URL` TEXT, PRIMARY KEY(`ZUID`))";
                                db.execSQL(sql);
                                db.execSQL("INSERT INTO APPUSER2 SELECT `ZUID`,`EMAIL`,`DISPLAYNAME`,`ONEAUTHLOGGEDIN`,`LOCATION`,`CURR_SCOPES`,`BASE_URL` FROM APPUSER;");
                                db.execSQL("DROP TABLE APPUSER;");
                                db.execSQL("ALTER TABLE APPUSER2 RENAME TO APPUSER;");
                                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_APPUSER_EMAIL_ZUID` ON `APPUSER` (`EMAIL`, `ZUID`)");

                                sql = "CREATE TABLE `IAMOAuthTokens2` " +
                                        "(`ZUID` TEXT, `token` TEXT NOT NULL, `scopes` TEXT, `expiry` INTEGER NOT NULL, `type` TEXT, " +
                                        "PRIMARY KEY(`token`), " +
                                        "FOREIGN KEY(`ZUID`) REFERENCES `APPUSER`(`ZUID`) ON UPDATE NO ACTION ON DELETE NO ACTION )";
                                db.execSQL(sql);
                                db.execSQL("INSERT INTO IAMOAuthTokens2 SELECT * FROM IAMOAuthTokens;");
                                db.execSQL("DROP TABLE IAMOAuthTokens;");
                                db.execSQL("ALTER TABLE IAMOAuthTokens2 RENAME TO IAMOAuthTokens;");
                                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS " +
                                        "`index_IAMOAuthTokens_ZUID_token` ON `IAMOAuthTokens` (`ZUID`, `token`)");

                    }
                }, new Migration(1, 4) {

                    @Override
                    public void migrate(SupportSQLiteDatabase db) {

                        // Mirrors the 1 to 3 path, but the rebuilt APPUSER has no PHOTO column, so
                        // rows are copied by named columns instead of SELECT *.
                        if(tableExists(db,"APPUSER")){
                            String sql = "CREATE TABLE `APPUSER2` (`ZUID` TEXT NOT NULL, `EMAIL` TEXT, `DISPLAYNAME` TEXT, `ONEAUTHLOGGEDIN` INTEGER NOT NULL, `LOCATION` TEXT, `CURR_SCOPES` TEXT, `BASE_URL` TEXT, PRIMARY KEY(`ZUID`))";
                            db.execSQL(sql);
                            db.execSQL("INSERT INTO APPUSER2 SELECT `ZUID`,`EMAIL`,`DISPLAYNAME`,`ONEAUTHLOGGEDIN`,`LOCATION`,`CURR_SCOPES`,`BASE_URL` FROM APPUSER;");
                            db.execSQL("DROP TABLE APPUSER;");
                            db.execSQL("ALTER TABLE APPUSER2 RENAME TO APPUSER;");
                            db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_APPUSER_EMAIL_ZUID` ON `APPUSER` (`EMAIL`, `ZUID`)");

                            sql = "CREATE TABLE `IAMOAuthTokens2` " +
                                    "(`ZUID` TEXT, `token` TEXT NOT NULL, `scopes` TEXT, `expiry` INTEGER NOT NULL, `type` TEXT, " +
                                    "PRIMARY KEY(`token`), " +
                                    "FOREIGN KEY(`ZUID`) REFERENCES `APPUSER`(`ZUID`) ON UPDATE NO ACTION ON DELETE NO ACTION )";
                            db.execSQL(sql);
                            db.execSQL("INSERT INTO IAMOAuthTokens2 SELECT * FROM IAMOAuthTokens;");
                            db.execSQL("DROP TABLE IAMOAuthTokens;");
                            db.execSQL("ALTER TABLE IAMOAuthTokens2 RENAME TO IAMOAuthTokens;");
                            db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS " +
                                    "`index_IAMOAuthTokens_ZUID_token` ON `IAMOAuthTokens` (`ZUID`, `token`)");

                        }
                        else{

                            // Creates the version 4 user table empty and resets the token table in
                            // the same way as the 1 to 3 path.
                            String sql = "CREATE TABLE `APPUSER` (`ZUID` TEXT NOT NULL, `EMAIL` TEXT, `DISPLAYNAME` TEXT, `ONEAUTHLOGGEDIN` INTEGER NOT NULL, `LOCATION` TEXT, `CURR_SCOPES` TEXT, `BASE_URL` TEXT, PRIMARY KEY(`ZUID`))";
                            db.execSQL(sql);
                            db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_APPUSER_EMAIL_ZUID` ON `APPUSER` (`EMAIL`, `ZUID`)");
                            if(tableExists(db,"IAMOAuthTokens")){
                                db.execSQL("DROP TABLE IAMOAuthTokens;");
                                sql = "CREATE TABLE `IAMOAuthTokens` " +
                                        "(`ZUID` TEXT, `token` TEXT NOT NULL, `scopes` TEXT, `expiry` INTEGER NOT NULL, `type` TEXT, " +
                                        "PRIMARY KEY(`token`), " +
                                        "FOREIGN KEY(`ZUID`) REFERENCES `APPUSER`(`ZUID`) ON UPDATE NO ACTION ON DELETE NO ACTION )";
                                db.execSQL(sql);
                                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS " +
                                        "`index_IAMOAuthTokens_ZUID_token` ON `IAMOAuthTokens` (`ZUID`, `token`)");
                            }

                        }


                    }
                })
                .build();
    }

    /**
     * Returns false instead of throwing when the name or db is null, or when db is not open. The
     * name is bound as a parameter and compared exactly, including case.
     */
    private static boolean tableExists(SupportSQLiteDatabase db,String tableName) {
        if (tableName == null || db == null || !db.isOpen()) {
            return false;
        }
        // COUNT(*) over sqlite_master yields one row, and a count of 0 means no table of that
        // name.
        Cursor cursor = db.query (
                "SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ?", new String[] {"table", tableName});
        // Handles a query that returns no row; the cursor is closed before each return.
        if (!cursor.moveToFirst()) {
            cursor.close();
            return false;
        }
        int count = cursor.getInt(0);
        cursor.close();
        return count > 0;
    }


    /**
     * Maps UserData onto a UserTable row. The SSO flag is stored as 1 or 0 because the column is
     * an INTEGER, and no picture is written.
     */
    void addUser(UserData user) {
        UserTable db_user = new UserTable();
        db_user.ZUID = user.getZuid();
        db_user.email = user.getEmail();
        db_user.displayName = user.getDisplayName();
        db_user.isOneAuth = user.isSSOAccount() ? 1 : 0;
        db_user.location = user.getLocation();
        db_user.currentScopes = user.getCurrScopes();
        db_user.baseUrl = user.getAccountsBaseURL();
        mDb.userDao().insert(db_user);
    }

    /**
     * Token rows are deleted before the user row, so no token is left referring through its
     * foreign key to a ZUID that has been removed.
     */
    void deleteUser(String zuid) {
        mDb.tokenDao().deleteAllOf(zuid);
        mDb.userDao().delete(zuid);
    }

    /**
     * Returns null when the DAO finds no SSO user; otherwise a stored 1 maps to true and any other
     * value maps to false.
     */
    UserData getSSOUser() {
        UserData user = null;
        UserTable ssouser = mDb.userDao().getSSOUser();
        if (ssouser != null) {
            user = new UserData(ssouser.ZUID, ssouser.email, ssouser.displayName, (ssouser.isOneAuth == 1 ? true : false),
                    ssouser.location, ssouser.currentScopes, ssouser.baseUrl);
            return user;
        }
        return user;
    }

    void deleteSSOUser() {
        // Deletes only the user row; unlike deleteUser, it does not delete that user's tokens.
        mDb.userDao().deleteSSOUser();
    }


    /**
     * Returns null for an unknown ZUID instead of throwing; isOneAuth is decoded the same way as
     * in getSSOUser.
     */
    UserData getUser(String ZUID) {
        UserData user = null;
        UserTable uzer = mDb.userDao().find(ZUID);
        if (uzer == null) {
            return user;
        }
        user = new UserData(uzer.ZUID, uzer.email, uzer.displayName, (uzer.isOneAuth == 1 ? true : false),
                uzer.location, uzer.currentScopes, uzer.baseUrl);
        return user;
    }

    /**
     * Returns an empty list when no users are stored; the order is whatever the DAO's getAll
     * returns.
     */
    List<UserData> getAllUsers() {
        List<UserData> users = new ArrayList<>();
        List<UserTable> uzers = mDb.userDao().getAll();
        for (UserTable uzer : uzers) {
            Boolean flag = (uzer.isOneAuth == 1 ? true : false);
            users.add(new UserData(uzer.ZUID, uzer.email, uzer.displayName, flag,
                    uzer.location, uzer.currentScopes, uzer.baseUrl));
        }
        return users;
    }


    /**
     * Never returns null. A missing token produces an InternalIAMToken with a null token, null
     * scopes and expiry -1, keeping the requested type, so callers must check the token value.
     */
    InternalIAMToken getToken(String user_zuid, String type) {
        InternalIAMToken pkg;
        TokenTable token = mDb.tokenDao().get(user_zuid, type);
        if (token != null) {
            pkg = new InternalIAMToken(token.token, token.expiry, token.scopes, token.type);
        } else {
            pkg = new InternalIAMToken(null, -1L, null, type);
        }
        return pkg;
    }

    /**
     * Lists tokens of every user and type and is used by dumpDiagnosticInfo; an empty table gives
     * an empty list.
     */
    public List<InternalIAMToken> getAllTokens() {
        List<InternalIAMToken> tokenList = new ArrayList<>();
        List<TokenTable> allTokens = mDb.tokenDao().getAll();
        for (TokenTable token : allTokens) {
            tokenList.add(new InternalIAMToken(token.token, token.expiry, token.scopes, token.type));
        }
        return tokenList;
    }


    /**
     * Builds a TokenTable row from the arguments and inserts it; under the migrated schema, the
     * access token string is the row's primary key.
     */
    public void addToken(String zuid, String scopes, String type,
                         String accesstoken, long expiryTime) {
        TokenTable token = new TokenTable();
        token.ZUID = zuid;
        token.scopes = scopes;
        token.type = type;
        token.token = accesstoken;
        token.expiry = expiryTime;
        mDb.tokenDao().insert(token);
    }

    /**
     * Passes the arguments straight to the DAO. The second argument goes into the position that
     * the other overload and updateUserScopes fill with scopes.
     */
    void updateToken(String user_zuid, String token, String type,
                     String accessToken, int expiry) {
        mDb.tokenDao().update(user_zuid, token, type, accessToken, expiry);
    }

    void updateToken(String user_zuid, String type,
                     String accessToken, long expiry) {
        // Reads the existing row first and carries its scopes into the update, so only the access
        // token and expiry change; a row for this ZUID and type has to exist.
        TokenTable token = mDb.tokenDao().get(user_zuid, type);
        mDb.tokenDao().update(user_zuid, token.scopes, type, accessToken, expiry);
    }

    /**
     * The user row stores scopes sorted by getOrderedScopes, while the RT and AT token rows get
     * the string unchanged. Each of the three rows is updated only if it exists, so tokens are
     * still updated when the user row is missing.
     */
    void updateUserScopes(String zuid, String scopes) {
        UserTable user = mDb.userDao().find(zuid);
        if (user != null) {
            user.currentScopes = getOrderedScopes(scopes);
            mDb.userDao().update(user);
        }
        TokenTable token = mDb.tokenDao().get(zuid, "RT");
        if (token != null) {
            token.scopes = scopes;
            mDb.tokenDao().update(token.ZUID, token.scopes, token.type, token.token, token.expiry);
        }
        token = mDb.tokenDao().get(zuid, "AT");
        if (token != null) {
            token.scopes = scopes;
            mDb.tokenDao().update(token.ZUID, token.scopes, token.type, token.token, token.expiry);
        }
    }

    void updateUserPicture(String zuid, byte[] picture) {
        UserTable user = mDb.userDao().find(zuid);
        if (user != null && picture != null) {
            mDb.userDao().update(user);
        }
    }

    /**
     * Splits on commas, sorts and de-duplicates through a TreeSet, then rejoins, and substring(1)
     * drops the leading comma the loop adds. For example, "b,a,b" becomes "a,b", and "a,,b"
     * becomes ",a,b" because the empty piece sorts first. A null or comma-free string comes back
     * unchanged, and sorting follows String order, so it is case-sensitive.
     */
    public static String getOrderedScopes(String scope) {
        if (scope != null && scope.contains(",")) {
            StringBuilder sb = new StringBuilder();
            TreeSet<String> scopes = new TreeSet<>();
            scopes.addAll(Arrays.asList(scope.split(",")));
            for (String scopeEach : scopes) {
                sb.append(",").append(scopeEach);
            }
            scope = sb.toString().substring(1);
        }
        return scope;
    }

    /**
     * Logs each stored user and then each token, with a divider after each group; entries go
     * through Log.e and dividers through Log.i.
     */
    void dumpDiagnosticInfo() {
        List<UserData> users = getAllUsers();
        for (UserData user : users) {
            Log.e("INFO - USERS " + user.toString());
        }
        Log.i("___________________________________________________________________");
        List<InternalIAMToken> tokens = getAllTokens();
        for (InternalIAMToken token : tokens) {
            Log.e("INFO - TOKENS " + token.toString());
        }
        Log.i("___________________________________________________________________");
    }
}
