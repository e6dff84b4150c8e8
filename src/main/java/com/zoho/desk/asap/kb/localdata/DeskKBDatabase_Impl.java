/*
 * Room database implementation for the knowledge-base store covering KBCategoryDetails,
 * SolutionDetails, ArticleAttachments and WidgetArticles. It builds the SQLite open helper around
 * KBDatabaseOpenDelegate, registers the four tables for invalidation tracking, wipes them in
 * clearAllTables and hands out one lazily created DAO of each kind. The static helpers at the end
 * let the open delegate reach the base class's database field, its invalidation tracker setup and
 * its callback list.
 */
package com.zoho.desk.asap.kb.localdata;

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

public final class DeskKBDatabase_Impl extends DeskKBDatabase {
    /**
     * These fields are volatile so that the unsynchronized first check in each DAO getter sees a
     * fully published instance; each field stays null until its getter first runs.
     */
    public volatile DeskArticleAttachmentsDAOImpl deskArticleAttachmentsDAOInstance;
    public volatile SolutionDetailsDaoImpl deskKBArticleDAOInstance;
    public volatile Article deskKBDAOInstance;
    public volatile WidgetArticleDaoImpl deskWidgetArticleDAOInstance;

    @Override // androidx.room.RoomDatabase
    public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The two hash strings are schema identity hashes that Room compares with those stored in
        // an existing database file when it opens.
        RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new KBDatabaseOpenDelegate(this), "6de968f0fd5c5d14927bc1804881cc3a", "1a39aa56e609ab27b6e05b9b15e8e3e0");
        // The open helper is configured with the caller's context and database name and uses the
        // RoomOpenHelper as its callback; the configured factory then creates it.
        SupportSQLiteOpenHelper.Configuration helperConfiguration = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(openHelper).build();
        return configuration.sqliteOpenHelperFactory.create(helperConfiguration);
    }

    @Override // androidx.room.RoomDatabase
    public final InvalidationTracker createInvalidationTracker() {
        // The empty maps mean there are no shadow tables and no views; only these four table names
        // are watched for changes.
        return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), "KBCategoryDetails", "SolutionDetails", "ArticleAttachments", "WidgetArticles");
    }

    @Override // androidx.room.RoomDatabase
    public final void clearAllTables() {
        // Wiping and vacuuming block on disk I/O, so this refuses to run on the main thread.
        assertNotMainThread();
        SupportSQLiteDatabase database = getOpenHelper().getWritableDatabase();
        try {
            beginTransaction();
            // Deferring foreign-key checks until commit lets the four deletes run in any order
            // without constraint errors partway through the transaction.
            database.execSQL("PRAGMA defer_foreign_keys = TRUE");
            database.execSQL("DELETE FROM `KBCategoryDetails`");
            database.execSQL("DELETE FROM `SolutionDetails`");
            database.execSQL("DELETE FROM `ArticleAttachments`");
            database.execSQL("DELETE FROM `WidgetArticles`");
            setTransactionSuccessful();
        } finally {
            endTransaction();
            // After the transaction ends, a full WAL checkpoint flushes the deletions into the
            // main file; VACUUM runs only when no outer transaction is still open, because SQLite
            // rejects VACUUM inside a transaction.
            database.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!database.inTransaction()) {
                database.execSQL("VACUUM");
            }
        }
    }

    @Override // androidx.room.RoomDatabase
    public final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Each of the four DAO types is listed with no required type converters.
        HashMap hashMap = new HashMap();
        hashMap.put(KBLocalDataSource.class, Collections.emptyList());
        hashMap.put(KBArticleDAO.class, Collections.emptyList());
        hashMap.put(ArticleAttachmentsDAO.class, Collections.emptyList());
        hashMap.put(ZDPWidgetArticleDAO.class, Collections.emptyList());
        return hashMap;
    }

    @Override // androidx.room.RoomDatabase
    public final Set getRequiredAutoMigrationSpecs() {
        return new HashSet();
    }

    @Override // androidx.room.RoomDatabase
    public final List getAutoMigrations(Map map) {
        return Arrays.asList(new Migration[0]);
    }

    @Override // com.zoho.desk.asap.kb.localdata.DeskKBDatabase
    public final KBLocalDataSource deskKBDAO() {
        Article dao;
        // Double-checked locking: the volatile fast path skips the lock once the DAO exists, and
        // the re-check inside synchronized stops two threads from building two DAOs; the other
        // three getters follow the same pattern.
        if (this.deskKBDAOInstance != null) {
            return this.deskKBDAOInstance;
        }
        synchronized (this) {
            if (this.deskKBDAOInstance == null) {
                this.deskKBDAOInstance = new Article(this);
            }
            dao = this.deskKBDAOInstance;
        }
        return dao;
    }

    @Override // com.zoho.desk.asap.kb.localdata.DeskKBDatabase
    public final KBArticleDAO deskKBArticleDAO() {
        SolutionDetailsDaoImpl dao;
        if (this.deskKBArticleDAOInstance != null) {
            return this.deskKBArticleDAOInstance;
        }
        synchronized (this) {
            if (this.deskKBArticleDAOInstance == null) {
                this.deskKBArticleDAOInstance = new SolutionDetailsDaoImpl(this);
            }
            dao = this.deskKBArticleDAOInstance;
        }
        return dao;
    }

    @Override // com.zoho.desk.asap.kb.localdata.DeskKBDatabase
    public final ArticleAttachmentsDAO deskArticleAttachmentsDAO() {
        DeskArticleAttachmentsDAOImpl dao;
        if (this.deskArticleAttachmentsDAOInstance != null) {
            return this.deskArticleAttachmentsDAOInstance;
        }
        synchronized (this) {
            if (this.deskArticleAttachmentsDAOInstance == null) {
                this.deskArticleAttachmentsDAOInstance = new DeskArticleAttachmentsDAOImpl(this);
            }
            dao = this.deskArticleAttachmentsDAOInstance;
        }
        return dao;
    }

    @Override // com.zoho.desk.asap.kb.localdata.DeskKBDatabase
    public final ZDPWidgetArticleDAO deskWidgetArticleDAO() {
        WidgetArticleDaoImpl dao;
        if (this.deskWidgetArticleDAOInstance != null) {
            return this.deskWidgetArticleDAOInstance;
        }
        synchronized (this) {
            if (this.deskWidgetArticleDAOInstance == null) {
                this.deskWidgetArticleDAOInstance = new WidgetArticleDaoImpl(this);
            }
            dao = this.deskWidgetArticleDAOInstance;
        }
        return dao;
    }

    /**
     * These static bridges let code outside the class set the base class's mDatabase field and
     * start the invalidation tracker on an opened database.
     */
    public static void setDatabase(DeskKBDatabase_Impl database, SupportSQLiteDatabase db) {
        database.mDatabase = db;
    }

    public static void initInvalidationTracker(DeskKBDatabase_Impl database, SupportSQLiteDatabase db) {
        database.internalInitInvalidationTracker(db);
    }

    // The open delegate reads the registered callbacks through these; all return the same list.
    public static List getCallbacks(DeskKBDatabase_Impl database) {
        return database.mCallbacks;
    }

    public static List getCallbacks2(DeskKBDatabase_Impl database) {
        return database.mCallbacks;
    }

    public static List getCallbacks3(DeskKBDatabase_Impl database) {
        return database.mCallbacks;
    }

    public static List getCallbacks4(DeskKBDatabase_Impl database) {
        return database.mCallbacks;
    }

    public static List getCallbacks5(DeskKBDatabase_Impl database) {
        return database.mCallbacks;
    }

    public static List getCallbacks6(DeskKBDatabase_Impl database) {
        return database.mCallbacks;
    }

    public static List getCallbacks7(DeskKBDatabase_Impl database) {
        return database.mCallbacks;
    }

    public static List getCallbacks8(DeskKBDatabase_Impl database) {
        return database.mCallbacks;
    }

    public static List getCallbacks9(DeskKBDatabase_Impl database) {
        return database.mCallbacks;
    }
}
