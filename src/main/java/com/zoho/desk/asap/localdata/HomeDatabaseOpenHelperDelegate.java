package com.zoho.desk.asap.localdata;

import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import t5.b_2;
import t5.q_2;

/**
 * Open-helper delegate for the home database, which holds the single ASAPWidgets table.
 */
public final class HomeDatabaseOpenHelperDelegate extends RoomOpenHelper.Delegate {
    public final ZDPHomeDatabase_Impl database;

    @Override
    public final void dropAllTables(y5.c_2 _db) {
        // Only ASAPWidgets is dropped here; room_master_table is left in place.
        _db.B("DROP TABLE IF EXISTS `ASAPWidgets`");
        // Destructive-migration callbacks run only after the table is gone.
        if (ZDPHomeDatabase_Impl.getDestructiveCallbacks(database) != null) {
            int _size = ZDPHomeDatabase_Impl.getDestructiveCallbackList(database).size();
            for (int _i = 0; _i < _size; _i++) {
                ((RoomDatabase.Callback) ZDPHomeDatabase_Impl.getDestructiveCallbackItems(database).get(_i)).onDestructiveMigration(_db);
            }
        }
    }

    @Override
    public final void onPostMigrate(y5.c_2 _db) {
    }

    @Override
    public final void onCreate(y5.c_2 _db) {
        if (ZDPHomeDatabase_Impl.getCreateCallbacks(database) != null) {
            int _size = ZDPHomeDatabase_Impl.getCreateCallbackList(database).size();
            for (int _i = 0; _i < _size; _i++) {
                ((RoomDatabase.Callback) ZDPHomeDatabase_Impl.getCreateCallbackItems(database).get(_i)).onCreate(_db);
            }
        }
    }

    @Override
    public final void onOpen(y5.c_2 _db) {
        // The database reference is set and initialized before the open callbacks run, so those
        // callbacks see a ready database.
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
    public final RoomOpenHelper.ValidationResult onValidateSchema(y5.c_2 _db) {
        HashMap<String, q_2.a_2> _columnsASAPWidgets = new HashMap<String, q_2.a_2>(7);
        _columnsASAPWidgets.put("_id", new q_2.a_2("_id", "INTEGER", true, 1, null, 1));
        _columnsASAPWidgets.put("widgetId", new q_2.a_2("widgetId", "TEXT", false, 0, null, 1));
        _columnsASAPWidgets.put("type", new q_2.a_2("type", "TEXT", false, 0, null, 1));
        _columnsASAPWidgets.put("showName", new q_2.a_2("showName", "INTEGER", false, 0, null, 1));
        _columnsASAPWidgets.put("content", new q_2.a_2("content", "TEXT", false, 0, null, 1));
        _columnsASAPWidgets.put("name", new q_2.a_2("name", "TEXT", false, 0, null, 1));
        _columnsASAPWidgets.put("order", new q_2.a_2("order", "INTEGER", false, 0, null, 1));
        HashSet _foreignKeysASAPWidgets = new HashSet(0);
        HashSet<q_2.d_2> _indicesASAPWidgets = new HashSet<q_2.d_2>(1);
        // The expected schema includes the unique widgetId index created in createAllTables.
        _indicesASAPWidgets.add(new q_2.d_2("index_ASAPWidgets_widgetId", true, Arrays.asList("widgetId"), Arrays.asList("ASC")));
        // Compare the expected ASAPWidgets schema with the table found on disk
        q_2 _infoASAPWidgets = new q_2("ASAPWidgets", _columnsASAPWidgets, _foreignKeysASAPWidgets, _indicesASAPWidgets);
        q_2 _existingASAPWidgets = q_2.a(_db, "ASAPWidgets");
        // Any difference between the expected and found table fails validation, and the message
        // shows both.
        if (!_infoASAPWidgets.equals(_existingASAPWidgets)) {
            return new RoomOpenHelper.ValidationResult(false, "ASAPWidgets(com.zoho.desk.asap.entities.ZDPWidgetEntity).\n Expected:\n" + _infoASAPWidgets + "\n Found:\n" + _existingASAPWidgets);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
    }

    @Override
    public final void onPreMigrate(y5.c_2 _db) {
        b_2.c(_db);
    }

    @Override
    public final void createAllTables(y5.c_2 _db) {
        // order is back-quoted because ORDER is an SQL keyword.
        _db.B("CREATE TABLE IF NOT EXISTS `ASAPWidgets` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `widgetId` TEXT, `type` TEXT, `showName` INTEGER, `content` TEXT, `name` TEXT, `order` INTEGER)");
        // This unique index is what makes INSERT OR REPLACE swap out a widget with the same
        // widgetId. Rows with NULL widgetId do not collide, since SQLite treats NULLs as distinct.
        _db.B("CREATE UNIQUE INDEX IF NOT EXISTS `index_ASAPWidgets_widgetId` ON `ASAPWidgets` (`widgetId`)");
        _db.B("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Records the schema identity hash. OR REPLACE keeps a single row when this runs again.
        _db.B("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '2400cff6d7878f1969f5ed42ef187410')");
    }

    public HomeDatabaseOpenHelperDelegate(ZDPHomeDatabase_Impl database_Impl) {
        // Schema version 1.
        super(1);
        database = database_Impl;
    }
}
