/*
 * Concrete Room database for the ticket tables. It builds the SQLite open helper, registers the
 * six tables with the invalidation tracker, empties them all on request, and hands out one lazily
 * created object per DAO type. Each DAO object is given this database and runs its statements
 * through it, so they all share one connection and one transaction state. The open callback built
 * in createOpenHelper receives this instance, and the public static methods let other classes
 * reach RoomDatabase members that are otherwise protected.
 */
package com.zoho.desk.asap.asap_tickets.localdata;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class DeskTicketsDatabase_Impl extends DeskTicketsDatabase {
    /**
     * The DAO fields are volatile so the double-checked getters below publish a fully built object
     * to other threads.
     */
    public volatile TicketDAOImpl ticketDao;

    public volatile TicketThreadDAOImpl ticketThreadDao;

    public volatile TicketCommentDaoImpl ticketCommentDao;

    public volatile ChatConfigListener departmentDao;

    public volatile CustomizerTable ticketFieldTranslationDao;

    public volatile ChatMessage pickListTranslationDao;

    // Static accessors to the protected RoomDatabase state.
    public static List getCallbacksA(DeskTicketsDatabase_Impl impl) {
        return impl.mCallbacks;
    }

    /**
     * Calls the protected invalidation-tracker setup with the given database handle.
     */
    public static void initInvalidationTracker(DeskTicketsDatabase_Impl impl, SupportSQLiteDatabase db) {
        impl.internalInitInvalidationTracker(db);
    }

    /**
     * Like getCallbacksA, each of these returns the same mCallbacks list object.
     */
    public static List getCallbacksC(DeskTicketsDatabase_Impl impl) {
        return impl.mCallbacks;
    }

    public static List getCallbacksD(DeskTicketsDatabase_Impl impl) {
        return impl.mCallbacks;
    }

    public static List getCallbacksE(DeskTicketsDatabase_Impl impl) {
        return impl.mCallbacks;
    }

    public static List getCallbacksF(DeskTicketsDatabase_Impl impl) {
        return impl.mCallbacks;
    }

    public static List getCallbacksG(DeskTicketsDatabase_Impl impl) {
        return impl.mCallbacks;
    }

    public static List getCallbacksH(DeskTicketsDatabase_Impl impl) {
        return impl.mCallbacks;
    }

    public static List getCallbacksI(DeskTicketsDatabase_Impl impl) {
        return impl.mCallbacks;
    }

    public static List getCallbacksY(DeskTicketsDatabase_Impl impl) {
        return impl.mCallbacks;
    }

    /**
     * Overwrites the database handle held by RoomDatabase with the one given.
     */
    public static void setDatabase(DeskTicketsDatabase_Impl impl, SupportSQLiteDatabase db) {
        impl.mDatabase = db;
    }

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // The configured factory builds the helper, using RoomOpenHelper as its open callback and
        // the file name from the configuration.
        RoomOpenHelper _openCallback = new RoomOpenHelper(config, new DeskTicketsDatabaseCallback(this), "714bfb36387203b1d736db265d30a708", "81eca93b2e16166f8e5cd76c05f30dad");
        SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
        SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        // There are no shadow tables or views, so both maps are empty. The six names are the
        // tables whose changes observers can be notified about.
        HashMap<String, String> _shadowTablesMap = new HashMap(0);
        HashMap<String, Set<String>> _viewTables = new HashMap(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "DeskTickets", "DeskTicketThread", "DeskTicketComment", "DeskDepartment", "DeskTicketFieldTranslation", "DeskTicketFieldPickListTranslation");
    }

    @Override
    public void clearAllTables() {
        // This is blocking work, so it is refused on the main thread.
        super.assertNotMainThread();
        SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();

        // All six deletes run in one transaction, so either every table is emptied or none is.
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `DeskTickets`");
            _db.execSQL("DELETE FROM `DeskTicketThread`");
            _db.execSQL("DELETE FROM `DeskTicketComment`");
            _db.execSQL("DELETE FROM `DeskDepartment`");
            _db.execSQL("DELETE FROM `DeskTicketFieldTranslation`");
            _db.execSQL("DELETE FROM `DeskTicketFieldPickListTranslation`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // After the transaction ends, a FULL checkpoint folds the write-ahead log into the
            // main file. VACUUM then shrinks the file, but only when no outer transaction is open,
            // since SQLite cannot VACUUM inside a transaction.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }

        }

    }

    @Override
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Every DAO type maps to an empty list, meaning none of them needs a type converter.
        HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap();
        _typeConvertersMap.put(TicketDAO.class, Collections.emptyList());
        _typeConvertersMap.put(TicketThreadDAO.class, Collections.emptyList());
        _typeConvertersMap.put(TicketCommentDAO.class, Collections.emptyList());
        _typeConvertersMap.put(DepartmentDAO.class, Collections.emptyList());
        _typeConvertersMap.put(ZDPTicketFieldTranslationDAO.class, Collections.emptyList());
        _typeConvertersMap.put(ZDPTPicketListFieldTranslationDAO.class, Collections.emptyList());
        return _typeConvertersMap;
    }

    @Override
    public Set getRequiredAutoMigrationSpecs() {
        // No auto-migration specs are declared, and getAutoMigrations returns an empty list.
        HashSet _autoMigrationSpecsSet = new HashSet();
        return _autoMigrationSpecsSet;
    }

    @Override
    public List<Migration> getAutoMigrations(Map autoMigrationSpecsMap) {
        List<Migration> _autoMigrations = Arrays.asList(new Migration[0]);
        return _autoMigrations;
    }

    @Override
    public TicketDAO getTicketDao() {
        // Double-checked lazy creation. The unlocked read avoids synchronizing once the DAO
        // exists, and the second check under the lock stops two threads from each building one, so
        // every caller gets the same TicketDAOImpl.
        if (this.ticketDao != null) {
            return this.ticketDao;
        } else {
            synchronized(this) {
                if (this.ticketDao == null) {
                    this.ticketDao = new TicketDAOImpl(this);
                }
            }

            return this.ticketDao;
        }
    }

    @Override
    public TicketThreadDAO getTicketThreadDao() {
        if (this.ticketThreadDao != null) {
            return this.ticketThreadDao;
        } else {
            synchronized(this) {
                if (this.ticketThreadDao == null) {
                    this.ticketThreadDao = new TicketThreadDAOImpl(this);
                }
            }

            return this.ticketThreadDao;
        }
    }

    @Override
    public TicketCommentDAO getTicketCommentDao() {
        if (this.ticketCommentDao != null) {
            return this.ticketCommentDao;
        } else {
            synchronized(this) {
                if (this.ticketCommentDao == null) {
                    this.ticketCommentDao = new TicketCommentDaoImpl(this);
                }
            }

            return this.ticketCommentDao;
        }
    }

    @Override
    public DepartmentDAO getDepartmentDao() {
        if (this.departmentDao != null) {
            return this.departmentDao;
        } else {
            synchronized(this) {
                if (this.departmentDao == null) {
                    // The department DAO is a ChatConfigListener, which owns its own insert
                    // adapter and delete statement for DeskDepartment.
                    this.departmentDao = new ChatConfigListener(this);
                }
            }

            return this.departmentDao;
        }
    }

    @Override
    public ZDPTicketFieldTranslationDAO getTicketFieldTranslationDao() {
        if (this.ticketFieldTranslationDao != null) {
            return this.ticketFieldTranslationDao;
        } else {
            synchronized(this) {
                if (this.ticketFieldTranslationDao == null) {
                    // CustomizerTable serves the field-translation DAO type.
                    this.ticketFieldTranslationDao = new CustomizerTable(this);
                }
            }

            return this.ticketFieldTranslationDao;
        }
    }

    @Override
    public ZDPTPicketListFieldTranslationDAO getPicklistFieldTranslationDao() {
        if (this.pickListTranslationDao != null) {
            return this.pickListTranslationDao;
        } else {
            synchronized(this) {
                if (this.pickListTranslationDao == null) {
                    // ChatMessage serves the pick-list translation DAO type.
                    this.pickListTranslationDao = new ChatMessage(this);
                }
            }

            return this.pickListTranslationDao;
        }
    }
}
