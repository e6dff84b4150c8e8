/*
 * Stores offline records in one SQLite table through a single static helper that initialize
 * creates or replaces. insertEntry and deleteEntry write rows, and executeQuery runs
 * caller-supplied SQL and returns the cursor. The table keeps one row per category, action and
 * object id, so a later insert for the same triple replaces the earlier row. initialize must run
 * before any other method, since each of them reads the shared helper.
 */
package com.zoho.vtouch.offline.persistence;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBUtil {

    private static SQLiteHelper dbHelper;

    /**
     * Any earlier helper is closed before it is replaced, so calling this again with another name
     * or version leaves only one helper open.
     */
    public static void initialize(Context context, String dbName, int dbVersion) {
        if (dbHelper != null) {
            dbHelper.close();
        }
        dbHelper = new SQLiteHelper(context, dbName, dbVersion);
    }

    /**
     * Returns the new row id, or -1 if SQLite rejects the insert. properties must be non-null
     * because toString is called on it. Under the table's ON CONFLICT REPLACE rule, a row that
     * matches an existing category, action and object id deletes the old row and gets a new id.
     */
    public static long insertEntry(String category, String action, String objectId, String properties) {
        ContentValues values = new ContentValues();
        values.put(Table.CATEGORY, category);
        values.put(Table.ACTION, action);
        values.put(Table.OBJECT_ID, objectId);
        values.put(Table.PROPERTIES, properties.toString());

        SQLiteDatabase database = dbHelper.getWritableDatabase();
        return database.insert(Table.OFFLINE_DATA_TABLE, null, values);
    }

    public static int deleteEntry(long rowId) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        // The id is a long, so building the where clause by concatenation gives, for example, "id
        // = 42". The return is the number of rows removed, or 0 if none matched.
        return database.delete(Table.OFFLINE_DATA_TABLE, Table.ID + " = " + rowId, null);
    }

    /**
     * The caller owns the returned cursor and must close it.
     */
    public static Cursor executeQuery(String sql) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        return database.rawQuery(sql, null);
    }

    private static class SQLiteHelper extends SQLiteOpenHelper {

        public SQLiteHelper(Context context, String name, int newVersion) {
            super(context, name, null, newVersion);
        }

        @Override
        public void onCreate(SQLiteDatabase database) {
            // onCreate and onUpgrade both lead to createTables, which creates the table only if it
            // is missing.
            createTables(database, database.getVersion(), database.getVersion());
        }

        @Override
        public void onOpen(SQLiteDatabase db) {
            super.onOpen(db);
            if (!db.isReadOnly()) {
                // Enable foreign key constraints
                db.execSQL("PRAGMA foreign_keys=ON;");
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
            if (oldVersion != newVersion) {
                // The table is created with IF NOT EXISTS, so an upgrade keeps existing rows and
                // only adds the table when it is absent.
                createTables(database, oldVersion, newVersion);
            }
        }

        @Override
        public void onDowngrade(SQLiteDatabase database, int oldVersion, int newVersion) {

        }

        private void createTables(SQLiteDatabase database, int oldVersion, int newVersion) {
            createOfflineTable(database);
        }

        private void createOfflineTable(SQLiteDatabase database){
            database.execSQL("CREATE TABLE IF NOT EXISTS " + Table.OFFLINE_DATA_TABLE + " (" + Table.ID +
                    " INTEGER PRIMARY KEY AUTOINCREMENT," + Table.CATEGORY +
                    " TEXT," + Table.ACTION + " TEXT," + Table.OBJECT_ID +
                    " TEXT," + Table.PROPERTIES + " TEXT," +
                    " UNIQUE (" + Table.CATEGORY + "," + Table.ACTION + "," + Table.OBJECT_ID +
                    ") ON CONFLICT REPLACE)");
        }

        private void dropTable(SQLiteDatabase database, String tableName) {
            database.execSQL("DROP TABLE IF EXISTS " + tableName);
        }

    }

    public static class Table {
        public static final String ID = "id";
        public static final String ACTION = "action";
        public static final String CATEGORY = "category";
        public static final String OBJECT_ID = "objKey";
        public static final String PROPERTIES = "props";

        public static final String OFFLINE_DATA_TABLE = "offlinedata";
    }
}
