/*
 * Implements the chat database by building the SQLite open helper and handing out two DAO objects
 * that are created once and then cached on this instance. The open helper's delegate holds the SQL
 * that creates and drops the five tables. It also turns on foreign keys for a connection and
 * checks each table's columns, primary keys and foreign keys against the expected schema, failing
 * on the first mismatch. clearAllTables empties all five tables in one transaction and then
 * checkpoints and compacts the file, so it must be called off the main thread.
 */
package com.zoho.desk.conversation.chat.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

/**
 * Supplies the DAO accessors and schema hooks that ZDChatDb declares, all bound to this instance.
 */
public final class ZDChatDb_Impl extends ZDChatDb {
   /**
    * Volatile, so that the unlocked read in chatDao sees an instance another thread fully built
    * and published inside the lock.
    */
   public volatile ZDChatDaoImpl chatDaoInstance;
   /**
    * Cached separately from chatDaoInstance, so each DAO is built only when first asked for; both
    * accessors lock on this.
    */
   public volatile NewChatDaoImpl newChatDaoInstance;

   @Override
   public final ZDChatDao chatDao() {
      // The fast path skips the lock once the DAO exists; only the first callers pay for
      // synchronization.
      if (this.chatDaoInstance != null) {
         return this.chatDaoInstance;
      } else {
         synchronized (this) {
            // Checked again under the lock because two threads can both see null above; only the
            // first one constructs the DAO, and the second returns that same object.
            if (this.chatDaoInstance == null) {
               this.chatDaoInstance = new ZDChatDaoImpl(this);
            }
            return this.chatDaoInstance;
         }
      }
   }

   @Override
   public final void clearAllTables() {
      // Refuses to run on the main thread, because the deletes, checkpoint and VACUUM below block
      // on disk.
      this.assertNotMainThread();
      SupportSQLiteDatabase writableDatabase = this.getOpenHelper().getWritableDatabase();

      try {
         this.beginTransaction();
         // Postpones foreign-key checks until commit, so the order of the DELETE statements cannot
         // trip the chatLayout-to-newchats constraint partway through.
         writableDatabase.execSQL("PRAGMA defer_foreign_keys = TRUE");
         writableDatabase.execSQL("DELETE FROM `ZDLabelEntity`");
         // With foreign keys on, deleting newchats cascades to the chatLayout rows that reference
         // it, so the later chatLayout delete may find nothing left.
         writableDatabase.execSQL("DELETE FROM `newchats`");
         writableDatabase.execSQL("DELETE FROM `actor`");
         writableDatabase.execSQL("DELETE FROM `newlayout`");
         writableDatabase.execSQL("DELETE FROM `chatLayout`");
         this.setTransactionSuccessful();
      } finally {
         // Runs even when a DELETE throws; without setTransactionSuccessful having been reached,
         // every delete is rolled back together.
         this.endTransaction();
         writableDatabase.query("PRAGMA wal_checkpoint(FULL)").close();
         // SQLite rejects VACUUM inside a transaction, so the file is compacted only when no
         // enclosing transaction is still open on this connection.
         if (!writableDatabase.inTransaction()) {
            writableDatabase.execSQL("VACUUM");
         }
      }
   }

   @Override
   public final InvalidationTracker createInvalidationTracker() {
      // There are no shadow tables or views, so both maps stay empty and the tracker watches just
      // the five named tables.
      HashMap shadowTables = new HashMap(0);
      HashMap viewTables = new HashMap(0);
      return new InvalidationTracker(this, shadowTables, viewTables, "ZDLabelEntity", "newchats", "actor", "newlayout", "chatLayout");
   }

   @Override
   public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
      // The integer given to the delegate is the schema version, here 4; the first string after
      // the delegate equals the identity value written into room_master_table when the tables are
      // created.
      RoomOpenHelper openHelperCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(4) {
         // Creates all tables of the current schema
         @Override
         public final void a(SupportSQLiteDatabase db) {
            // The key column is the primary key, so each key maps to at most one nullable value.
            db.execSQL("CREATE TABLE IF NOT EXISTS `ZDLabelEntity` (`key` TEXT NOT NULL, `value` TEXT, PRIMARY KEY(`key`))");
            // Rows are identified by messageId; index is the only column here that may be NULL.
            db.execSQL("CREATE TABLE IF NOT EXISTS `newchats` (`index` INTEGER, `sessionId` TEXT NOT NULL, `messageId` TEXT NOT NULL, `createdTime` TEXT NOT NULL, `message` TEXT NOT NULL, `type` TEXT NOT NULL, `direction` TEXT NOT NULL, `status` TEXT NOT NULL, `typeObject` TEXT NOT NULL, `actorId` TEXT NOT NULL, `appId` TEXT NOT NULL, `meta` TEXT NOT NULL, PRIMARY KEY(`messageId`))");
            db.execSQL("CREATE TABLE IF NOT EXISTS `actor` (`name` TEXT NOT NULL, `id` TEXT NOT NULL, `type` TEXT NOT NULL, `service` TEXT NOT NULL, `photoUrl` TEXT NOT NULL, PRIMARY KEY(`id`))");
            db.execSQL("CREATE TABLE IF NOT EXISTS `newlayout` (`id` TEXT NOT NULL, `type` TEXT NOT NULL, `rowIndex` INTEGER NOT NULL, `arrangement` TEXT, `content` TEXT NOT NULL, PRIMARY KEY(`id`))");
            // The composite key lets a message own one row per id, and the cascades delete or
            // re-key those rows together with their newchats message.
            db.execSQL("CREATE TABLE IF NOT EXISTS `chatLayout` (`id` TEXT NOT NULL, `messageId` TEXT NOT NULL, `value` TEXT, `isSelected` INTEGER NOT NULL, PRIMARY KEY(`messageId`, `id`), FOREIGN KEY(`messageId`) REFERENCES `newchats`(`messageId`) ON UPDATE CASCADE ON DELETE CASCADE )");
            db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
            // Always row id 42, and INSERT OR REPLACE keeps a single row; this identity value must
            // stay equal to the one passed to RoomOpenHelper.
            db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '395801f28e36aebc2aa89bb39f618861')");
         }

         // Drops all tables and notifies the registered callbacks
         @Override
         public final void b(SupportSQLiteDatabase db) {
            db.execSQL("DROP TABLE IF EXISTS `ZDLabelEntity`");
            db.execSQL("DROP TABLE IF EXISTS `newchats`");
            db.execSQL("DROP TABLE IF EXISTS `actor`");
            db.execSQL("DROP TABLE IF EXISTS `newlayout`");
            db.execSQL("DROP TABLE IF EXISTS `chatLayout`");
            // mCallbacks may be null when none were registered; size is read once before the loop.
            if (ZDChatDb_Impl.this.mCallbacks != null) {
               int size = ZDChatDb_Impl.this.mCallbacks.size();

               for(int i = 0; i < size; ++i) {
                  // Each registered callback receives the same connection, in list order.
                  ZDChatDb_Impl.this.mCallbacks.get(i).b(db);
               }
            }

         }

         @Override
         public final void c(SupportSQLiteDatabase db) {
            // Only forwards the connection to every registered callback; it runs no SQL of its
            // own.
            if (ZDChatDb_Impl.this.mCallbacks != null) {
               int size = ZDChatDb_Impl.this.mCallbacks.size();

               for(int i = 0; i < size; ++i) {
                  ZDChatDb_Impl.this.mCallbacks.get(i).a(db);
               }
            }

         }

         @Override
         public final void d(SupportSQLiteDatabase db) {
            ZDChatDb_Impl.this.mDatabase = db;
            db.execSQL("PRAGMA foreign_keys = ON");
            ZDChatDb_Impl.this.internalInitInvalidationTracker(db);
            if (ZDChatDb_Impl.this.mCallbacks != null) {
               int size = ZDChatDb_Impl.this.mCallbacks.size();

               for(int i = 0; i < size; ++i) {
                  ZDChatDb_Impl.this.mCallbacks.get(i).c(db);
               }
            }

         }

         @Override
         public final void e(SupportSQLiteDatabase db) {
         }

         @Override
         public final void f(SupportSQLiteDatabase db) {
            DBUtil.b(db);
         }

         // Compares each table on disk with the schema this database expects
         @Override
         public final RoomOpenHelper.ValidationResult g(SupportSQLiteDatabase db) {
            // Column arguments are name, type, not-null, primary-key position (0 means not part of
            // the key), default and origin; for example, key is TEXT, NOT NULL and the first key
            // column.
            HashMap columns = new HashMap(2);
            columns.put("key", new TableInfo.Column("key", "TEXT", true, 1, (String)null, 1));
            columns.put("value", new TableInfo.Column("value", "TEXT", false, 0, (String)null, 1));
            // The two empty sets mean this table is expected to have no foreign keys and no
            // indices.
            TableInfo expected = new TableInfo("ZDLabelEntity", columns, new HashSet(0), new HashSet(0));
            TableInfo existing = TableInfo.a(db, "ZDLabelEntity");
            // The first mismatching table ends the check; the result carries both descriptions,
            // and tables after it are not examined.
            if (!expected.equals(existing)) {
               return new RoomOpenHelper.ValidationResult(false, "ZDLabelEntity(com.zoho.desk.conversation.database.ZDLabelEntity).\n Expected:\n" + expected + "\n Found:\n" + existing);
            } else {
               // The map is replaced for each table, sized to its column count, for example 12 for
               // newchats.
               columns = new HashMap(12);
               // Not-null is false here, matching the only column in newchats that is declared
               // without NOT NULL.
               columns.put("index", new TableInfo.Column("index", "INTEGER", false, 0, (String)null, 1));
               columns.put("sessionId", new TableInfo.Column("sessionId", "TEXT", true, 0, (String)null, 1));
               columns.put("messageId", new TableInfo.Column("messageId", "TEXT", true, 1, (String)null, 1));
               columns.put("createdTime", new TableInfo.Column("createdTime", "TEXT", true, 0, (String)null, 1));
               columns.put("message", new TableInfo.Column("message", "TEXT", true, 0, (String)null, 1));
               columns.put("type", new TableInfo.Column("type", "TEXT", true, 0, (String)null, 1));
               columns.put("direction", new TableInfo.Column("direction", "TEXT", true, 0, (String)null, 1));
               columns.put("status", new TableInfo.Column("status", "TEXT", true, 0, (String)null, 1));
               columns.put("typeObject", new TableInfo.Column("typeObject", "TEXT", true, 0, (String)null, 1));
               columns.put("actorId", new TableInfo.Column("actorId", "TEXT", true, 0, (String)null, 1));
               columns.put("appId", new TableInfo.Column("appId", "TEXT", true, 0, (String)null, 1));
               columns.put("meta", new TableInfo.Column("meta", "TEXT", true, 0, (String)null, 1));
               expected = new TableInfo("newchats", columns, new HashSet(0), new HashSet(0));
               existing = TableInfo.a(db, "newchats");
               if (!expected.equals(existing)) {
                  return new RoomOpenHelper.ValidationResult(false, "newchats(com.zoho.desk.conversation.pojo.Chat).\n Expected:\n" + expected + "\n Found:\n" + existing);
               } else {
                  columns = new HashMap(5);
                  columns.put("name", new TableInfo.Column("name", "TEXT", true, 0, (String)null, 1));
                  columns.put("id", new TableInfo.Column("id", "TEXT", true, 1, (String)null, 1));
                  columns.put("type", new TableInfo.Column("type", "TEXT", true, 0, (String)null, 1));
                  columns.put("service", new TableInfo.Column("service", "TEXT", true, 0, (String)null, 1));
                  columns.put("photoUrl", new TableInfo.Column("photoUrl", "TEXT", true, 0, (String)null, 1));
                  expected = new TableInfo("actor", columns, new HashSet(0), new HashSet(0));
                  existing = TableInfo.a(db, "actor");
                  if (!expected.equals(existing)) {
                     return new RoomOpenHelper.ValidationResult(false, "actor(com.zoho.desk.conversation.pojo.Actor).\n Expected:\n" + expected + "\n Found:\n" + existing);
                  } else {
                     columns = new HashMap(5);
                     columns.put("id", new TableInfo.Column("id", "TEXT", true, 1, (String)null, 1));
                     columns.put("type", new TableInfo.Column("type", "TEXT", true, 0, (String)null, 1));
                     columns.put("rowIndex", new TableInfo.Column("rowIndex", "INTEGER", true, 0, (String)null, 1));
                     columns.put("arrangement", new TableInfo.Column("arrangement", "TEXT", false, 0, (String)null, 1));
                     columns.put("content", new TableInfo.Column("content", "TEXT", true, 0, (String)null, 1));
                     expected = new TableInfo("newlayout", columns, new HashSet(0), new HashSet(0));
                     existing = TableInfo.a(db, "newlayout");
                     if (!expected.equals(existing)) {
                        return new RoomOpenHelper.ValidationResult(false, "newlayout(com.zoho.desk.conversation.pojo.Layout).\n Expected:\n" + expected + "\n Found:\n" + existing);
                     } else {
                        columns = new HashMap(4);
                        // Positions 2 for id and 1 for messageId mirror PRIMARY KEY(`messageId`,
                        // `id`), so the key order must match exactly.
                        columns.put("id", new TableInfo.Column("id", "TEXT", true, 2, (String)null, 1));
                        columns.put("messageId", new TableInfo.Column("messageId", "TEXT", true, 1, (String)null, 1));
                        columns.put("value", new TableInfo.Column("value", "TEXT", false, 0, (String)null, 1));
                        columns.put("isSelected", new TableInfo.Column("isSelected", "INTEGER", true, 0, (String)null, 1));
                        HashSet foreignKeys = new HashSet(1);
                        // Both actions are CASCADE, so this matches the ON UPDATE and ON DELETE
                        // clauses in the CREATE statement whichever order they are listed in.
                        foreignKeys.add(new TableInfo.ForeignKey("newchats", "CASCADE", "CASCADE", Arrays.asList("messageId"), Arrays.asList("messageId")));
                        TableInfo expectedChatLayout = new TableInfo("chatLayout", columns, foreignKeys, new HashSet(0));
                        TableInfo existingChatLayout = TableInfo.a(db, "chatLayout");
                        if (!expectedChatLayout.equals(existingChatLayout)) {
                           return new RoomOpenHelper.ValidationResult(false, "chatLayout(com.zoho.desk.conversation.pojo.ChatLayout).\n Expected:\n" + expectedChatLayout + "\n Found:\n" + existingChatLayout);
                        } else {
                           // Reached only when all five tables match, so the result is valid and
                           // carries no message.
                           return new RoomOpenHelper.ValidationResult(true, (String)null);
                        }
                     }
                  }
               }
            }
         }
      }, "395801f28e36aebc2aa89bb39f618861", "b1c0edbf67f628848ffb9358a1abee14");
      SupportSQLiteOpenHelper.Configuration openHelperConfig = SupportSQLiteOpenHelper.Configuration.a(configuration.a).d(configuration.b).c(openHelperCallback).b();
      return configuration.c.create(openHelperConfig);
   }

   @Override
   public final List getAutoMigrations(Map autoMigrationSpecs) {
      // No automatic migrations are declared, so the given specs map is not consulted.
      return Arrays.asList(new Migration[0]);
   }

   @Override
   public final Set getRequiredAutoMigrationSpecs() {
      // No automatic-migration spec classes are required.
      return new HashSet();
   }

   @Override
   public final Map getRequiredTypeConverters() {
      // Both DAOs map to an empty list, meaning neither needs any type converter to be supplied.
      HashMap typeConverters = new HashMap();
      typeConverters.put(ZDChatDao.class, Collections.emptyList());
      typeConverters.put(NewChatDao.class, Collections.emptyList());
      return typeConverters;
   }

   @Override
   public final NewChatDao newChatDao() {
      // Uses the same checked, then locked, then rechecked creation as chatDao, so at most one
      // NewChatDaoImpl is built per database.
      if (this.newChatDaoInstance != null) {
         return this.newChatDaoInstance;
      } else {
         synchronized (this) {
            if (this.newChatDaoInstance == null) {
               this.newChatDaoInstance = new NewChatDaoImpl(this);
            }
            return this.newChatDaoInstance;
         }
      }
   }
}
