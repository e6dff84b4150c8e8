/*
 * Keeps one Room database ("iam-client-portal-oauthlib.db") of portal users in USER and their
 * OAuth tokens in IAMOAuthTokens, along with the steps that bring older installs forward through
 * versions 1→2, 2→3 and 3→4. getInstance builds the database once into a static field that every
 * instance method uses, so it must run before any other call. Most instance methods hand straight
 * off to the user and token DAOs. updateEnhancedVersion and updateTokenScopes read a
 * UserWithToken, change its token row and write it back. migrateLegacyUser moves credentials and a
 * token kept in shared preferences into the tables under the same fixed ZUID the migrations use as
 * a default.
 */
package com.zoho.accounts.externalportal;

import android.content.Context;

import androidx.room.Room;

import com.zoho.accounts.externalportal.database.AppDatabase;
import com.zoho.accounts.externalportal.database.TokenTable;
import com.zoho.accounts.externalportal.database.User;
import com.zoho.accounts.externalportal.database.UserWithToken;
import com.zoho.accounts.externalportal.prefutil.NewSharedPref;

import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import androidx.room.migration.Migration;

import androidx.sqlite.db.SupportSQLiteDatabase;

public class DBHelper {
    private static DBHelper instance;
    /**
     * Set only by initDatabase and read by every instance method, so it stays null until
     * getInstance has run once in the process.
     */
    private static AppDatabase database;
    private static final Object lock = new Object();

    /**
     * Rebuilds USER and IAMOAuthTokens with the same columns and keys as version 2, but their
     * foreign keys no longer carry ON UPDATE/ON DELETE CASCADE. Each copy uses INSERT ... SELECT
     * *, so each new table must list its columns in exactly the order of the version-2 table;
     * adding or reordering a column here would shift values into the wrong columns.
     */
    private static final Migration migration23=new Migration(2,3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Disable foreign key checks to facilitate table alterations
            database.execSQL("PRAGMA foreign_keys=OFF");
            // Step 1: Create the new USER table
            database.execSQL("CREATE TABLE `USER_new` (`ZUID` TEXT NOT NULL DEFAULT 'zohouserZuid', " +
                    "`portalId` TEXT NOT NULL, " +
                    "`EMAIL` TEXT, " +
                    "`DISPLAYNAME` TEXT, " +
                    "`FIRSTNAME` TEXT, " +
                    "`LASTNAME` TEXT, " +
                    "`CLIENT_SECRET` TEXT, " +
                    "PRIMARY KEY(`ZUID`,`portalId`), " +
                    "FOREIGN KEY(`portalId`) REFERENCES `PORTAL`(`portalId`))");
            // Step 2: Copy data from the old USER table to the new table
            database.execSQL("INSERT INTO `USER_new` SELECT * FROM `USER`");
            // Step 3: Drop the old USER table
            database.execSQL("DROP TABLE `USER`");
            // Step 4: Rename the new table to the original name
            database.execSQL("ALTER TABLE `USER_new` RENAME TO `USER`");
            // Step 5: Recreate the unique index on `portalId` and `ZUID`
            database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_USER_portalId_ZUID` ON `USER` (`portalId`, `ZUID`)");

            // Step 1: Create the new IAMOAuthTokens table
            database.execSQL("CREATE TABLE `IAMOAuthTokens_new` (" +
                    "`ZUID` TEXT NOT NULL, " +
                    "`portalId` TEXT NOT NULL, " +
                    "`token` TEXT NOT NULL, " +
                    "`refreshToken` TEXT NOT NULL, " +
                    "`scopes` TEXT, " +
                    "`expiry` INTEGER NOT NULL, " +
                    "`enhancedVersion` INTEGER NOT NULL, " +
                    "`tokenType` TEXT, " +
                    "PRIMARY KEY(`ZUID`, `refreshToken`, `portalId`), " +
                    "FOREIGN KEY(`ZUID`,`portalId`) REFERENCES `USER`(`ZUID`,`portalId`))");

            // Step 2: Copy data from the old IAMOAuthTokens table to the new table
            database.execSQL("INSERT INTO `IAMOAuthTokens_new` SELECT * FROM `IAMOAuthTokens`");

            // Step 3: Drop the old IAMOAuthTokens table
            database.execSQL("DROP TABLE `IAMOAuthTokens`");

            // Step 4: Rename the new table to the original name
            database.execSQL("ALTER TABLE `IAMOAuthTokens_new` RENAME TO `IAMOAuthTokens`");

            // Re-enable foreign key checks
            database.execSQL("PRAGMA foreign_keys=ON");

        }
    };



    /**
     * Moves the client id from PORTAL onto each USER row and then removes PORTAL. The correlated
     * UPDATE leaves CLIENT_ID NULL for any user whose portalId has no PORTAL row. USER is then
     * rebuilt because ALTER TABLE in SQLite cannot drop a foreign key. Its SELECT * copy lines up
     * because ADD COLUMN appended CLIENT_ID last, which is also its position in USER_new.
     */
    private static final Migration migration34 = new Migration(3, 4) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Step 1: Add the new "CLIENT_ID" column to the "USER" table
            database.execSQL("ALTER TABLE USER ADD COLUMN CLIENT_ID TEXT");
            // Step 2: Migrate data from the "PORTAL" table to the "CLIENT_ID" column in the "USER" table
            database.execSQL("UPDATE USER SET CLIENT_ID = ( SELECT clientId FROM PORTAL WHERE PORTAL.portalId = USER.portalId)");
            // Step 3: Drop the PORTAL table
            database.execSQL("DROP TABLE PORTAL");

            // Step 1: Create the new USER table without the foreign key to PORTAL
            database.execSQL("CREATE TABLE `USER_new` (`ZUID` TEXT NOT NULL DEFAULT 'zohouserZuid', " +
                    "`portalId` TEXT NOT NULL, " +
                    "`EMAIL` TEXT, " +
                    "`DISPLAYNAME` TEXT, " +
                    "`FIRSTNAME` TEXT, " +
                    "`LASTNAME` TEXT, " +
                    "`CLIENT_SECRET` TEXT, " +
                    "`CLIENT_ID` TEXT, " +
                    "PRIMARY KEY(`ZUID`,`portalId`))");

            // Step 2: Copy data from the old USER table to the new table
            database.execSQL("INSERT INTO `USER_new` SELECT * FROM `USER`");
            // Step 3: Drop the old USER table
            database.execSQL("DROP TABLE `USER`");
            // Step 4: Rename the new table to the original name
            database.execSQL("ALTER TABLE `USER_new` RENAME TO `USER`");
            // Step 5: Recreate the unique index on `portalId` and `ZUID`
            database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_USER_portalId_ZUID` ON `USER` (`portalId`, `ZUID`)");
        }
    };

    /**
     * Passing the application context means the caller's Activity is not the context given to the
     * database. Room chains the three migrations to upgrade from version 1, 2 or 3. Where no path
     * exists, fallbackToDestructiveMigration makes Room drop and recreate the tables, which loses
     * stored users and tokens. allowMainThreadQueries lets every DAO call here run on the calling
     * thread, including the UI thread.
     */
    private static void initDatabase(Context context) {
        // Initialize the database with the migration strategies
        database = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class,
                        "iam-client-portal-oauthlib.db")
                .allowMainThreadQueries()
                .fallbackToDestructiveMigration()
                .addMigrations(buildMigration12(context),migration23,migration34)
                .build();
    }

    /**
     * Only the first call uses the context. Later calls ignore it and return the existing
     * instance.
     */
    public static synchronized DBHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    initDatabase(context);
                    instance = new DBHelper();
                }}
        }
        return instance;
    }


    /**
     * When the list contains a comma, the TreeSet removes duplicate parts and sorts them in
     * String's case-sensitive natural order, the parts are rejoined with commas, and the result is
     * lowercased. Without a comma the value is only lowercased, and null stays null. Example:
     * "b,A,a" splits into b, A, a, sorts to A, a, b, joins to "A,a,b" and ends as "a,a,b", because
     * lowercasing comes after duplicates are removed.
     */
    static String normalizeScopes(String scopes){
        if(scopes!=null&&scopes.contains(",")) {
            StringBuilder builder = new StringBuilder();
            TreeSet<String> sortedSet = new TreeSet<String>();
            List<String> scopeList = Arrays.asList(scopes.split(","));
            sortedSet.addAll(scopeList);
            for (String scope : sortedSet) {
                builder.append(",");
                builder.append(scope);
            }
            // Each scope is appended with a comma in front, so substring(1) drops only the first
            // one.
            scopes = builder.toString().substring(1);
        }
        return scopes == null ? null : scopes.toLowerCase();
    }

    /**
     * It is built per call because the shared-preference write at the end needs the caller's
     * context. It splits the version-1 APPUSER table into USER (client secret) and PORTAL (client
     * id), gives every existing row the fixed ZUID default, and rebuilds the token table keyed by
     * ZUID, refresh token and portal.
     */
    private static Migration buildMigration12(Context context) {
        return new Migration(1,2) {

            @Override
            public void migrate(SupportSQLiteDatabase database) {
                // The same fixed ZUID that migrateLegacyUser assigns, so rows created either way
                // are found under the same (ZUID, portalId) key.
                String defaultZuid="zohouserZuid";
                database.execSQL("CREATE TABLE `USER` (" +
                        "`ZUID` TEXT NOT NULL DEFAULT '"+defaultZuid+"', " +
                        "`portalId` TEXT  NOT NULL, " +
                        "`EMAIL` TEXT, " +
                        "`DISPLAYNAME` TEXT, " +
                        " `FIRSTNAME` TEXT, " +
                        "`LASTNAME` TEXT," +
                        "`CLIENT_SECRET` TEXT, " +
                        " PRIMARY KEY(`ZUID`,`portalId`)," +
                        "FOREIGN KEY(`portalId`) REFERENCES `PORTAL`(`portalId`) " +
                        "ON UPDATE CASCADE " +
                        "ON DELETE CASCADE" +
                        ")");

                database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_USER_portalId_ZUID` ON `USER` (`portalId`, `ZUID`)");

                // Only CLIENT_SECRET and portalId are copied. ZUID takes the column default, and
                // the name and email columns stay NULL.
                database.execSQL("INSERT INTO `USER` (`CLIENT_SECRET`, `portalId`) " +
                        "SELECT `clientSecret`, `portalId` FROM `APPUSER`;");


                database.execSQL("CREATE TABLE IF NOT EXISTS `PORTAL` (`portalId` TEXT NOT NULL, `clientId` TEXT, PRIMARY KEY(`portalId`)) ");
                database.execSQL("INSERT INTO `PORTAL` (`portalId`, `clientId`) " +
                        "SELECT `portalId`, `clientId` FROM `APPUSER`;");

                database.execSQL("DROP TABLE APPUSER;");

                // Existing token rows get the same default ZUID as the USER rows copied above, so
                // their (ZUID, portalId) pairs match.
                database.execSQL("ALTER TABLE `IAMOAuthTokens` ADD COLUMN `ZUID` TEXT NOT NULL DEFAULT '"+defaultZuid+"'");

                database.execSQL("CREATE TABLE IF NOT EXISTS `IAMOAuthTokens2` (" +
                        "`ZUID` TEXT NOT NULL," +
                        "`portalId` TEXT NOT NULL, " +
                        "`token` TEXT NOT NULL, " +
                        "`refreshToken` TEXT NOT NULL, " +
                        "`scopes` TEXT, " +
                        "`expiry` INTEGER NOT NULL, " +
                        "`enhancedVersion` INTEGER NOT NULL, " +
                        "`tokenType` TEXT, " +
                        "PRIMARY KEY(`ZUID`,`refreshToken`,`portalId`), " +
                        "FOREIGN KEY(`ZUID`,`portalId`) REFERENCES `USER`(`ZUID`,`portalId`) " +
                        "ON UPDATE CASCADE " +
                        "ON DELETE CASCADE" +
                        ")");

                // Only one token survives. Rows are ordered by expiry descending, and LIMIT 1
                // keeps the one with the latest expiry.
                database.execSQL("INSERT INTO `IAMOAuthTokens2`(ZUID, portalId, token, refreshToken," +
                        "scopes, expiry, enhancedVersion," +
                        "tokenType) SELECT ZUID, portalId, token, refreshToken," +
                        "scopes, expiry, enhancedVersion," +
                        "tokenType FROM IAMOAuthTokens order by expiry Desc limit 1");

                database.execSQL("DROP TABLE IAMOAuthTokens;");
                database.execSQL("ALTER TABLE IAMOAuthTokens2 RENAME TO IAMOAuthTokens;");

                // Sets the "migration_3_4" preference to true once the statements above have run
                // without throwing.
                new NewSharedPref(context).putBoolean("migration_3_4", true);

            }
        };
    }

    void saveTokenTable(TokenTable tokenTable){
        database.tokenDao().insert(tokenTable);
    }

    void saveUser(User user){
        database.userDao().insertUser(user);
    }

    void deleteTokens(String zuid,String portalId){
        database.tokenDao().deleteByPortalAndZuid(zuid,portalId);
    }

    /**
     * Tokens go first because IAMOAuthTokens rows reference USER through the (ZUID, portalId)
     * foreign key.
     */
    void deleteUserAndTokens(String zuid,String portalId){
        deleteTokens(zuid,portalId);
        database.userDao().deleteUser(zuid,portalId);
    }

    List getAllUsers(){
        return database.userDao().getAll();
    }

    TokenTable getTokenTable(String portalId){
        return database.tokenDao().get(portalId);
    }

    User getUser(String portalId){
        return database.userDao().getUserByZuid(portalId);
    }

    User getUserByZuid(String zuid,String portalId) {
        return database.userDao().getUserByPortalAndZuid(zuid,portalId);
    }

    UserWithToken getUserWithToken(String zuid,String portalId) {
        return database.userDao().getUserWithToken(zuid,portalId);
    }

    /**
     * The user row gets the fixed ZUID plus the SDK's encrypted portal id, client secret and
     * client id. The token is parsed from the preference stored under "com.zoho.accounts.data."
     * followed by the encrypted portal id. The user is inserted before the token is read, so if
     * parsing or the token insert throws, the user row stays saved. In that case
     * migration_finished is set to false and the method returns null. On success the flag becomes
     * true and the new User is returned.
     */
    User migrateLegacyUser(Context context,IAMClientSDK iamClientSDK) {
        try {
            User user=new User();
            user.zuid="zohouserZuid";
            user.portalId=iamClientSDK.getEncryptedPortalId();
            user.setClientSecret(iamClientSDK.getClientSecret());
            user.clientId=iamClientSDK.getClientId();
            database.userDao().insertUser(user);
            // A missing preference yields null, which is passed unchanged to the IAMOAuth2Token
            // constructor. Any exception from here on is caught below.
            String data = new NewSharedPref(context).getStringOrDefault("com.zoho.accounts.data." + iamClientSDK.getEncryptedPortalId(), null);
            IAMOAuth2Token token=new IAMOAuth2Token(data);
            TokenTable tokenTable=new TokenTable();
            tokenTable.token=token.getAccessToken();
            tokenTable.zuid="zohouserZuid";
            tokenTable.refreshToken=token.getRefreshToken();
            tokenTable.scopes=token.getScopes();
            tokenTable.expiry=token.getExpiryTime();
            tokenTable.portalId=iamClientSDK.getEncryptedPortalId();
            tokenTable.tokenType=token.getTokenType();
            database.tokenDao().insert(tokenTable);

            new NewSharedPref(context).putBoolean("migration_finished", true);

            return user;
        } catch (Exception e) {
            new NewSharedPref(context).putBoolean("migration_finished", false);

        }
        return null;
    }



    /**
     * s is the ZUID. When the user or its token row is missing, the call returns without writing.
     */
    public void updateEnhancedVersion(String s, String portalId, int enhancedVersion) {
        UserWithToken userWithToken = database.userDao().getUserWithToken(s, portalId);
        if (userWithToken == null || userWithToken.getTokenTable() == null) {
            return;
        }
        userWithToken.getTokenTable().enhancedVersion = enhancedVersion;
        database.tokenDao().update(userWithToken.getTokenTable());
    }

    void saveTokenData(String accessToken, String portalID, String refreshToken, String scopes, long expiryTime) {
        database.tokenDao().updateTokenDetails(accessToken,portalID,refreshToken,scopes,expiryTime);
    }

    /**
     * The scopes are stored in the sorted, lowercased form from normalizeScopes. When the user has
     * no token row, nothing is written.
     */
    void updateTokenScopes(String zuid, String updatedScopes, String portalID) {
        UserWithToken userWithToken = getUserWithToken(zuid, portalID);
        TokenTable tokenTable = userWithToken.getTokenTable();
        if(tokenTable!=null){
            tokenTable.scopes=normalizeScopes(updatedScopes);
            database.tokenDao().update(tokenTable);
        }
    }
}
