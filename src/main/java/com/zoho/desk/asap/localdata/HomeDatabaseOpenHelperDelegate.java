/*
 * Tells Room how to build, check and maintain schema version 1 of the home database, whose single
 * table is ASAPWidgets. createAllTables makes the table, its unique widgetId index and the master
 * table holding the identity hash, and onValidateSchema compares the table on disk with the
 * expected columns and index. onCreate, onOpen and dropAllTables each run the matching callbacks
 * held by the shared ZDPHomeDatabase_Impl. onOpen first stores the opened database in that
 * instance, so later work goes through it.
 */
package com.zoho.desk.asap.localdata;

import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;

public final class HomeDatabaseOpenHelperDelegate extends RoomOpenHelper.Delegate {
    public final ZDPHomeDatabase_Impl database;

    @Override
    public final void dropAllTables(SupportSQLiteDatabase _db) {
        // Only ASAPWidgets is dropped; the destructive callbacks are then told, in list order,
        // after the table is gone.
        _db.execSQL("DROP TABLE IF EXISTS `ASAPWidgets`");
        if (ZDPHomeDatabase_Impl.getDestructiveCallbacks(database) != null) {
            int _size = ZDPHomeDatabase_Impl.getDestructiveCallbackList(database).size();
            for (int _i = 0; _i < _size; _i++) {
                ((RoomDatabase.Callback) ZDPHomeDatabase_Impl.getDestructiveCallbackItems(database).get(_i)).onDestructiveMigration(_db);
            }
        }
    }

    @Override
    public final void onPostMigrate(SupportSQLiteDatabase _db) {
    }

    @Override
    public final void onCreate(SupportSQLiteDatabase _db) {
        if (ZDPHomeDatabase_Impl.getCreateCallbacks(database) != null) {
            int _size = ZDPHomeDatabase_Impl.getCreateCallbackList(database).size();
            for (int _i = 0; _i < _size; _i++) {
                ((RoomDatabase.Callback) ZDPHomeDatabase_Impl.getCreateCallbackItems(database).get(_i)).onCreate(_db);
            }
        }
    }

    @Override
    public final void onOpen(SupportSQLiteDatabase _db) {
        // The database handle is stored and initialised before any open callback runs, so
        // callbacks see a ready instance.
        ZDPHomeDatabase_Impl.setDatabase(database, _db);
        ZDPHomeDatabase_Impl.internalInitializeOpen(database, _db);
        if (ZDPHomeDatabase_Impl.getOpenCallbacks(database) != null) {
            int _size = ZDPHomeDatabase_Impl.getOpenCallbackList(database).size();
            for (int _i = 0; _i < _size; _i++) {
                ((RoomDatabase.Callback) ZDPHomeDatabase_Impl.getOpenCallbackItems(database).get(_i)).onOpen(_db);
            }
        }
    }

    @Override
    public final RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        HashMap<String, TableInfo.Column> _columnsASAPWidgets = new HashMap<String, TableInfo.Column>(7);
        // _id is the only not-null column and sits at primary-key position 1; every other column
        // is nullable, outside the key and has no default.
        _columnsASAPWidgets.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
        _columnsASAPWidgets.put("widgetId", new TableInfo.Column("widgetId", "TEXT", false, 0, null, 1));
        _columnsASAPWidgets.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, 1));
        _columnsASAPWidgets.put("showName", new TableInfo.Column("showName", "INTEGER", false, 0, null, 1));
        _columnsASAPWidgets.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, 1));
        _columnsASAPWidgets.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsASAPWidgets.put("order", new TableInfo.Column("order", "INTEGER", false, 0, null, 1));
        HashSet _foreignKeysASAPWidgets = new HashSet(0);
        HashSet<TableInfo.Index> _indicesASAPWidgets = new HashSet<TableInfo.Index>(1);
        // The index must be unique on widgetId alone, ascending, matching the index made in
        // createAllTables.
        _indicesASAPWidgets.add(new TableInfo.Index("index_ASAPWidgets_widgetId", true, Arrays.asList("widgetId"), Arrays.asList("ASC")));
        // Compare the expected ASAPWidgets schema with the table found on disk
        TableInfo _infoASAPWidgets = new TableInfo("ASAPWidgets", _columnsASAPWidgets, _foreignKeysASAPWidgets, _indicesASAPWidgets);
        TableInfo _existingASAPWidgets = TableInfo.read(_db, "ASAPWidgets");
        if (!_infoASAPWidgets.equals(_existingASAPWidgets)) {
            // A mismatch returns false with both the expected and the found table descriptions, so
            // the failure message shows the two shapes side by side.
            return new RoomOpenHelper.ValidationResult(false, "ASAPWidgets(com.zoho.desk.asap.entities.ZDPWidgetEntity).\n Expected:\n" + _infoASAPWidgets + "\n Found:\n" + _existingASAPWidgets);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
    }

    @Override
    public final void onPreMigrate(SupportSQLiteDatabase _db) {
        // Room's FTS content-sync triggers are dropped before the migration steps run.
        DBUtil.dropFtsSyncTriggers(_db);
    }

    @Override
    public final void createAllTables(SupportSQLiteDatabase _db) {
        // The order column is backquoted because ORDER is an SQL keyword; IF NOT EXISTS leaves an
        // existing table and index as they are.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ASAPWidgets` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `widgetId` TEXT, `type` TEXT, `showName` INTEGER, `content` TEXT, `name` TEXT, `order` INTEGER)");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_ASAPWidgets_widgetId` ON `ASAPWidgets` (`widgetId`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed id keeps a single row, so running this again replaces the
        // stored hash instead of adding another row.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '2400cff6d7878f1969f5ed42ef187410')");
    }

    public HomeDatabaseOpenHelperDelegate(ZDPHomeDatabase_Impl database_Impl) {
        // 1 is the schema version that Room compares with the version stored on disk to decide
        // whether a migration is needed.
        super(1);
        database = database_Impl;
    }
}
