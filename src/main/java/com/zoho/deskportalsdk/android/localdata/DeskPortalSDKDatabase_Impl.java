/*
 * Defines the local SQLite store behind the portal data: nine tables for knowledge-base categories
 * and solutions, community categories, tickets with their threads and comments, search history,
 * article attachments and departments. createOpenHelper wraps a RoomOpenHelper delegate that
 * creates, drops and checks the version-4 schema, then hands it to the configured open-helper
 * factory. createInvalidationTracker watches the same nine tables so observers hear about writes.
 * Each DAO getter builds its DAO once and passes this database to it, so all DAOs share one open
 * helper, one transaction state and one tracker. clearAllTables empties every table in a single
 * transaction, then checkpoints and vacuums the file.
 */
package com.zoho.deskportalsdk.android.localdata;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Concrete database whose table names, column lists and indexes must agree in four places:
 * createAllTables, dropAllTables, validateMigration and createInvalidationTracker, plus the DELETE
 * list in clearAllTables. Adding a column or table to one place without the others makes opening
 * or clearing fail.
 */
@SuppressWarnings("unchecked")
public class DeskPortalSDKDatabase_Impl extends DeskPortalSDKDatabase {
  /**
   * Each of the nine volatile DAO fields starts null and is set at most once by its getter under
   * the lock on this object. Volatile lets the unlocked first check see a fully built DAO once
   * another thread has assigned it.
   */
  private volatile DeskKBCategoryDAO _deskKBCategoryDAO;

  private volatile DeskKBArticleDAO _deskKBArticleDAO;

  private volatile DeskCommunityCategoryDAO _deskCommunityCategoryDAO;

  private volatile DeskTicketDAO _deskTicketDAO;

  private volatile DeskTicketThreadDAO _deskTicketThreadDAO;

  private volatile DeskTicketCommentDAO _deskTicketCommentDAO;

  private volatile DeskSearchHistoryDAO _deskSearchHistoryDAO;

  private volatile DeskArticleAttachmentsDAO _deskArticleAttachmentsDAO;

  private volatile DeskDepartmentDAO _deskDepartmentDAO;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 4 passed to the Delegate is the schema version. RoomOpenHelper compares it with the
    // version stored in the file and runs the configured migrations when they differ. After
    // migrating it calls validateMigration to confirm the result. The two strings after the
    // delegate are the identity hashes it checks against room_master_table on open.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(4) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Every table uses an autoincrementing _id as its row key, while the server-side
        // identifier (categoryId here) is a separate column. The unique index on the next line
        // keeps at most one row per categoryId.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `KBCategoryDetails` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `categoryId` INTEGER NOT NULL, `parentCategoryId` INTEGER NOT NULL, `title` TEXT, `level` INTEGER NOT NULL, `departmentId` INTEGER NOT NULL, `articlesCount` INTEGER NOT NULL, `logoUrl` TEXT, `description` TEXT)");
        // Unlike the tables, the index statements have no IF NOT EXISTS, so this method expects
        // the tables to be absent. SQLite drops a table's indexes together with the table, which
        // is why dropAllTables followed by createAllTables runs cleanly.
        _db.execSQL("CREATE UNIQUE INDEX `index_KBCategoryDetails_categoryId` ON `KBCategoryDetails` (`categoryId`)");
        // solutionId is INTEGER NOT NULL and uniquely indexed on the next line. Two solutions with
        // the same id therefore cannot both be stored. Times are kept twice: as TEXT and as
        // millisecond INTEGER columns.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SolutionDetails` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `modifiedTime` TEXT, `solution` TEXT, `summary` TEXT, `disLikeVotes` INTEGER NOT NULL, `createdTime` TEXT, `likeVotes` INTEGER NOT NULL, `solutionId` INTEGER NOT NULL, `solutionTitle` TEXT, `categoryId` INTEGER NOT NULL, `createdId` INTEGER NOT NULL, `createdName` TEXT, `createdTimeInMillis` INTEGER NOT NULL, `modifiedTimeInMillis` INTEGER NOT NULL, `likeOrDislike` INTEGER NOT NULL)");
        _db.execSQL("CREATE UNIQUE INDEX `index_SolutionDetails_solutionId` ON `SolutionDetails` (`solutionId`)");
        // Boolean-like fields such as lock and isFollowing are INTEGER NOT NULL, so they must
        // always hold a value, for example 0 or 1. The unique index that follows is on categoryId,
        // not parentId.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DeskCommunityCategory` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `photoUrl` TEXT, `lock` INTEGER NOT NULL, `name` TEXT, `desc` TEXT, `postCount` INTEGER NOT NULL, `parentId` INTEGER NOT NULL, `categoryId` INTEGER NOT NULL, `commentCount` INTEGER NOT NULL, `forumCount` INTEGER NOT NULL, `isFollowing` INTEGER NOT NULL)");
        _db.execSQL("CREATE UNIQUE INDEX `index_DeskCommunityCategory_categoryId` ON `DeskCommunityCategory` (`categoryId`)");
        // Almost every ticket column, including counts such as threadCount and commentCount and
        // the ticketId itself, is nullable TEXT. Only _id and modifiedByUserID are INTEGER. SQLite
        // treats NULLs as distinct in a unique index, so several rows with a null ticketId can
        // coexist despite the index below.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DeskTickets` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `ticketnumber` TEXT, `modifiedTime` TEXT, `subject` TEXT, `dueDate` TEXT, `departmentId` TEXT, `channel` TEXT, `threadCount` TEXT, `priority` TEXT, `assigneeId` TEXT, `closedTime` TEXT, `commentCount` TEXT, `createdTime` TEXT, `ticketId` TEXT, `status` TEXT, `responseDueDate` TEXT, `phone` TEXT, `resolution` TEXT, `productId` TEXT, `contactId` TEXT, `email` TEXT, `classification` TEXT, `descriptionData` TEXT, `category` TEXT, `creatorName` TEXT, `creatorPhotoURL` TEXT, `assigneeName` TEXT, `assigneephotoURL` TEXT, `modifiedByUserID` INTEGER NOT NULL, `modifiedByUsername` TEXT, `modifiedByUserphotoURL` TEXT)");
        _db.execSQL("CREATE UNIQUE INDEX `index_DeskTickets_ticketId` ON `DeskTickets` (`ticketId`)");
        // Here ticketId is INTEGER NOT NULL, while DeskTickets stores ticketId as TEXT. No foreign
        // key links the two tables, so deleting a ticket leaves its thread rows in place. threadId
        // is the uniquely indexed key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DeskTicketThread` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `threadId` TEXT, `summary` TEXT, `isDraft` INTEGER NOT NULL, `createdTime` TEXT, `direction` TEXT, `responderId` TEXT, `channel` TEXT, `content` TEXT, `ticketId` INTEGER NOT NULL, `fromEmail` TEXT, `hasAttach` INTEGER NOT NULL, `responderName` TEXT, `responderPhotoURL` TEXT, `type` TEXT, `attachment` TEXT, `isShowing` INTEGER NOT NULL, `isLoaded` INTEGER NOT NULL)");
        _db.execSQL("CREATE UNIQUE INDEX `index_DeskTicketThread_threadId` ON `DeskTicketThread` (`threadId`)");
        // Comments mirror threads: an INTEGER ticketId with no foreign key, and a unique index on
        // the nullable TEXT commentId. A null commentId is not deduplicated by that index.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DeskTicketComment` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `commenterId` TEXT, `content` TEXT, `commentId` TEXT, `commentedTime` TEXT, `direction` TEXT, `modifiedTime` TEXT, `type` TEXT, `ticketId` INTEGER NOT NULL, `commenterName` TEXT, `commenterPhotoURL` TEXT, `attachment` TEXT)");
        _db.execSQL("CREATE UNIQUE INDEX `index_DeskTicketComment_commentId` ON `DeskTicketComment` (`commentId`)");
        // The unique index on value keeps one history row per distinct non-null search string. Any
        // deduplication of repeated searches rests on this index, and time is stored as TEXT.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SearchHistory` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `value` TEXT, `time` TEXT)");
        _db.execSQL("CREATE UNIQUE INDEX `index_SearchHistory_value` ON `SearchHistory` (`value`)");
        // attachmentId is the uniquely indexed TEXT key, and articleId ties each row to an article
        // only by value. size and articleId must be non-null integers.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ArticleAttachments` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `size` INTEGER NOT NULL, `name` TEXT, `attachmentId` TEXT, `articleId` INTEGER NOT NULL)");
        _db.execSQL("CREATE UNIQUE INDEX `index_ArticleAttachments_attachmentId` ON `ArticleAttachments` (`attachmentId`)");
        // Departments is the only table without an index. Nothing in the schema stops two rows
        // from carrying the same departmentId.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Departments` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `photoURL` TEXT, `portalName` TEXT, `name` TEXT, `description` TEXT, `departmentId` INTEGER NOT NULL)");
        // room_master_table holds a single row with id 42. INSERT OR REPLACE overwrites that row
        // instead of adding a second. The stored hash must equal the first hash string passed to
        // RoomOpenHelper, or opening the database fails.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"912913a12f59ad284dcf5d9755bec598\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops only the nine entity tables, not room_master_table. RoomOpenHelper calls this
        // before createAllTables when it rebuilds the schema instead of migrating, which discards
        // all cached rows.
        _db.execSQL("DROP TABLE IF EXISTS `KBCategoryDetails`");
        _db.execSQL("DROP TABLE IF EXISTS `SolutionDetails`");
        _db.execSQL("DROP TABLE IF EXISTS `DeskCommunityCategory`");
        _db.execSQL("DROP TABLE IF EXISTS `DeskTickets`");
        _db.execSQL("DROP TABLE IF EXISTS `DeskTicketThread`");
        _db.execSQL("DROP TABLE IF EXISTS `DeskTicketComment`");
        _db.execSQL("DROP TABLE IF EXISTS `SearchHistory`");
        _db.execSQL("DROP TABLE IF EXISTS `ArticleAttachments`");
        _db.execSQL("DROP TABLE IF EXISTS `Departments`");
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks holds the callbacks added on the database builder and is null when none were
        // added. They run in list order after the tables have been created.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is assigned first so that the invalidation tracker and any callback querying
        // through this database already see the open connection.
        mDatabase = _db;
        // Prepares the invalidation tracker on this connection so that writes to the tables named
        // in createInvalidationTracker can be observed. It runs before user onOpen callbacks, so
        // those callbacks already operate with tracking in place.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Checks each of the nine tables in order by building the expected TableInfo (columns,
      // foreign keys, indexes) and comparing it with what TableInfo.read finds in the file. The
      // first mismatch throws IllegalStateException, which stops the open and prints both
      // descriptions. An incomplete migration is caught here rather than at the first query.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // In each Column the boolean is the NOT NULL flag and the last number is the position in
        // the primary key. For example, _id gives true and 1, while title gives false and 0
        // because it is nullable TEXT outside the key. Every entry must match createAllTables
        // exactly in name, declared type, nullability and key position.
        final HashMap<String, TableInfo.Column> _columnsKBCategoryDetails = new HashMap<String, TableInfo.Column>(9);
        _columnsKBCategoryDetails.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
        _columnsKBCategoryDetails.put("categoryId", new TableInfo.Column("categoryId", "INTEGER", true, 0));
        _columnsKBCategoryDetails.put("parentCategoryId", new TableInfo.Column("parentCategoryId", "INTEGER", true, 0));
        _columnsKBCategoryDetails.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsKBCategoryDetails.put("level", new TableInfo.Column("level", "INTEGER", true, 0));
        _columnsKBCategoryDetails.put("departmentId", new TableInfo.Column("departmentId", "INTEGER", true, 0));
        _columnsKBCategoryDetails.put("articlesCount", new TableInfo.Column("articlesCount", "INTEGER", true, 0));
        _columnsKBCategoryDetails.put("logoUrl", new TableInfo.Column("logoUrl", "TEXT", false, 0));
        _columnsKBCategoryDetails.put("description", new TableInfo.Column("description", "TEXT", false, 0));
        // The expected foreign-key set is empty, so a table altered by a migration to gain any
        // foreign key would also fail the comparison.
        final HashSet<TableInfo.ForeignKey> _foreignKeysKBCategoryDetails = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesKBCategoryDetails = new HashSet<TableInfo.Index>(1);
        // Expected indexes are matched by name, uniqueness and column list. Renaming the index in
        // createAllTables without changing it here makes validation fail.
        _indicesKBCategoryDetails.add(new TableInfo.Index("index_KBCategoryDetails_categoryId", true, Arrays.asList("categoryId")));
        final TableInfo _infoKBCategoryDetails = new TableInfo("KBCategoryDetails", _columnsKBCategoryDetails, _foreignKeysKBCategoryDetails, _indicesKBCategoryDetails);
        // Reads the table's actual schema from the open database after migrations have run. The
        // equals call on the next line compares every column, foreign key and index.
        final TableInfo _existingKBCategoryDetails = TableInfo.read(_db, "KBCategoryDetails");
        if (! _infoKBCategoryDetails.equals(_existingKBCategoryDetails)) {
          // The message names the table and the class it maps to, followed by the expected and
          // found schemas, so a failed migration can be traced to one table.
          throw new IllegalStateException("Migration didn't properly handle KBCategoryDetails(com.zoho.deskportalsdk.android.network.DeskCategoryResponse).\n"
                  + " Expected:\n" + _infoKBCategoryDetails + "\n"
                  + " Found:\n" + _existingKBCategoryDetails);
        }
        // Fifteen columns, matching the SolutionDetails statement in createAllTables. Of these,
        // _id, votes, ids, millisecond times and likeOrDislike are NOT NULL integers.
        final HashMap<String, TableInfo.Column> _columnsSolutionDetails = new HashMap<String, TableInfo.Column>(15);
        _columnsSolutionDetails.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
        _columnsSolutionDetails.put("modifiedTime", new TableInfo.Column("modifiedTime", "TEXT", false, 0));
        _columnsSolutionDetails.put("solution", new TableInfo.Column("solution", "TEXT", false, 0));
        _columnsSolutionDetails.put("summary", new TableInfo.Column("summary", "TEXT", false, 0));
        _columnsSolutionDetails.put("disLikeVotes", new TableInfo.Column("disLikeVotes", "INTEGER", true, 0));
        _columnsSolutionDetails.put("createdTime", new TableInfo.Column("createdTime", "TEXT", false, 0));
        _columnsSolutionDetails.put("likeVotes", new TableInfo.Column("likeVotes", "INTEGER", true, 0));
        _columnsSolutionDetails.put("solutionId", new TableInfo.Column("solutionId", "INTEGER", true, 0));
        _columnsSolutionDetails.put("solutionTitle", new TableInfo.Column("solutionTitle", "TEXT", false, 0));
        _columnsSolutionDetails.put("categoryId", new TableInfo.Column("categoryId", "INTEGER", true, 0));
        _columnsSolutionDetails.put("createdId", new TableInfo.Column("createdId", "INTEGER", true, 0));
        _columnsSolutionDetails.put("createdName", new TableInfo.Column("createdName", "TEXT", false, 0));
        _columnsSolutionDetails.put("createdTimeInMillis", new TableInfo.Column("createdTimeInMillis", "INTEGER", true, 0));
        _columnsSolutionDetails.put("modifiedTimeInMillis", new TableInfo.Column("modifiedTimeInMillis", "INTEGER", true, 0));
        _columnsSolutionDetails.put("likeOrDislike", new TableInfo.Column("likeOrDislike", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSolutionDetails = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSolutionDetails = new HashSet<TableInfo.Index>(1);
        _indicesSolutionDetails.add(new TableInfo.Index("index_SolutionDetails_solutionId", true, Arrays.asList("solutionId")));
        final TableInfo _infoSolutionDetails = new TableInfo("SolutionDetails", _columnsSolutionDetails, _foreignKeysSolutionDetails, _indicesSolutionDetails);
        final TableInfo _existingSolutionDetails = TableInfo.read(_db, "SolutionDetails");
        if (! _infoSolutionDetails.equals(_existingSolutionDetails)) {
          throw new IllegalStateException("Migration didn't properly handle SolutionDetails(com.zoho.deskportalsdk.android.network.DeskSolutionResponse).\n"
                  + " Expected:\n" + _infoSolutionDetails + "\n"
                  + " Found:\n" + _existingSolutionDetails);
        }
        // Eleven columns. lock, the counts, parentId, categoryId and isFollowing must be non-null
        // integers, while photoUrl, name and desc may be null.
        final HashMap<String, TableInfo.Column> _columnsDeskCommunityCategory = new HashMap<String, TableInfo.Column>(11);
        _columnsDeskCommunityCategory.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
        _columnsDeskCommunityCategory.put("photoUrl", new TableInfo.Column("photoUrl", "TEXT", false, 0));
        _columnsDeskCommunityCategory.put("lock", new TableInfo.Column("lock", "INTEGER", true, 0));
        _columnsDeskCommunityCategory.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsDeskCommunityCategory.put("desc", new TableInfo.Column("desc", "TEXT", false, 0));
        _columnsDeskCommunityCategory.put("postCount", new TableInfo.Column("postCount", "INTEGER", true, 0));
        _columnsDeskCommunityCategory.put("parentId", new TableInfo.Column("parentId", "INTEGER", true, 0));
        _columnsDeskCommunityCategory.put("categoryId", new TableInfo.Column("categoryId", "INTEGER", true, 0));
        _columnsDeskCommunityCategory.put("commentCount", new TableInfo.Column("commentCount", "INTEGER", true, 0));
        _columnsDeskCommunityCategory.put("forumCount", new TableInfo.Column("forumCount", "INTEGER", true, 0));
        _columnsDeskCommunityCategory.put("isFollowing", new TableInfo.Column("isFollowing", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDeskCommunityCategory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDeskCommunityCategory = new HashSet<TableInfo.Index>(1);
        _indicesDeskCommunityCategory.add(new TableInfo.Index("index_DeskCommunityCategory_categoryId", true, Arrays.asList("categoryId")));
        final TableInfo _infoDeskCommunityCategory = new TableInfo("DeskCommunityCategory", _columnsDeskCommunityCategory, _foreignKeysDeskCommunityCategory, _indicesDeskCommunityCategory);
        final TableInfo _existingDeskCommunityCategory = TableInfo.read(_db, "DeskCommunityCategory");
        if (! _infoDeskCommunityCategory.equals(_existingDeskCommunityCategory)) {
          throw new IllegalStateException("Migration didn't properly handle DeskCommunityCategory(com.zoho.deskportalsdk.android.network.DeskCommunityResponse).\n"
                  + " Expected:\n" + _infoDeskCommunityCategory + "\n"
                  + " Found:\n" + _existingDeskCommunityCategory);
        }
        // Thirty-one columns. All but _id and modifiedByUserID are nullable TEXT, so a migration
        // that changes a count or id column to INTEGER would fail this check.
        final HashMap<String, TableInfo.Column> _columnsDeskTickets = new HashMap<String, TableInfo.Column>(31);
        _columnsDeskTickets.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
        _columnsDeskTickets.put("ticketnumber", new TableInfo.Column("ticketnumber", "TEXT", false, 0));
        _columnsDeskTickets.put("modifiedTime", new TableInfo.Column("modifiedTime", "TEXT", false, 0));
        _columnsDeskTickets.put("subject", new TableInfo.Column("subject", "TEXT", false, 0));
        _columnsDeskTickets.put("dueDate", new TableInfo.Column("dueDate", "TEXT", false, 0));
        _columnsDeskTickets.put("departmentId", new TableInfo.Column("departmentId", "TEXT", false, 0));
        _columnsDeskTickets.put("channel", new TableInfo.Column("channel", "TEXT", false, 0));
        _columnsDeskTickets.put("threadCount", new TableInfo.Column("threadCount", "TEXT", false, 0));
        _columnsDeskTickets.put("priority", new TableInfo.Column("priority", "TEXT", false, 0));
        _columnsDeskTickets.put("assigneeId", new TableInfo.Column("assigneeId", "TEXT", false, 0));
        _columnsDeskTickets.put("closedTime", new TableInfo.Column("closedTime", "TEXT", false, 0));
        _columnsDeskTickets.put("commentCount", new TableInfo.Column("commentCount", "TEXT", false, 0));
        _columnsDeskTickets.put("createdTime", new TableInfo.Column("createdTime", "TEXT", false, 0));
        _columnsDeskTickets.put("ticketId", new TableInfo.Column("ticketId", "TEXT", false, 0));
        _columnsDeskTickets.put("status", new TableInfo.Column("status", "TEXT", false, 0));
        _columnsDeskTickets.put("responseDueDate", new TableInfo.Column("responseDueDate", "TEXT", false, 0));
        _columnsDeskTickets.put("phone", new TableInfo.Column("phone", "TEXT", false, 0));
        _columnsDeskTickets.put("resolution", new TableInfo.Column("resolution", "TEXT", false, 0));
        _columnsDeskTickets.put("productId", new TableInfo.Column("productId", "TEXT", false, 0));
        _columnsDeskTickets.put("contactId", new TableInfo.Column("contactId", "TEXT", false, 0));
        _columnsDeskTickets.put("email", new TableInfo.Column("email", "TEXT", false, 0));
        _columnsDeskTickets.put("classification", new TableInfo.Column("classification", "TEXT", false, 0));
        _columnsDeskTickets.put("descriptionData", new TableInfo.Column("descriptionData", "TEXT", false, 0));
        _columnsDeskTickets.put("category", new TableInfo.Column("category", "TEXT", false, 0));
        _columnsDeskTickets.put("creatorName", new TableInfo.Column("creatorName", "TEXT", false, 0));
        _columnsDeskTickets.put("creatorPhotoURL", new TableInfo.Column("creatorPhotoURL", "TEXT", false, 0));
        _columnsDeskTickets.put("assigneeName", new TableInfo.Column("assigneeName", "TEXT", false, 0));
        _columnsDeskTickets.put("assigneephotoURL", new TableInfo.Column("assigneephotoURL", "TEXT", false, 0));
        _columnsDeskTickets.put("modifiedByUserID", new TableInfo.Column("modifiedByUserID", "INTEGER", true, 0));
        _columnsDeskTickets.put("modifiedByUsername", new TableInfo.Column("modifiedByUsername", "TEXT", false, 0));
        _columnsDeskTickets.put("modifiedByUserphotoURL", new TableInfo.Column("modifiedByUserphotoURL", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDeskTickets = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDeskTickets = new HashSet<TableInfo.Index>(1);
        _indicesDeskTickets.add(new TableInfo.Index("index_DeskTickets_ticketId", true, Arrays.asList("ticketId")));
        final TableInfo _infoDeskTickets = new TableInfo("DeskTickets", _columnsDeskTickets, _foreignKeysDeskTickets, _indicesDeskTickets);
        final TableInfo _existingDeskTickets = TableInfo.read(_db, "DeskTickets");
        if (! _infoDeskTickets.equals(_existingDeskTickets)) {
          throw new IllegalStateException("Migration didn't properly handle DeskTickets(com.zoho.deskportalsdk.android.network.DeskTicketResponse).\n"
                  + " Expected:\n" + _infoDeskTickets + "\n"
                  + " Found:\n" + _existingDeskTickets);
        }
        // Eighteen columns. ticketId, isDraft, hasAttach, isShowing and isLoaded must be NOT NULL
        // INTEGER here, unlike the TEXT ticketId in DeskTickets.
        final HashMap<String, TableInfo.Column> _columnsDeskTicketThread = new HashMap<String, TableInfo.Column>(18);
        _columnsDeskTicketThread.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
        _columnsDeskTicketThread.put("threadId", new TableInfo.Column("threadId", "TEXT", false, 0));
        _columnsDeskTicketThread.put("summary", new TableInfo.Column("summary", "TEXT", false, 0));
        _columnsDeskTicketThread.put("isDraft", new TableInfo.Column("isDraft", "INTEGER", true, 0));
        _columnsDeskTicketThread.put("createdTime", new TableInfo.Column("createdTime", "TEXT", false, 0));
        _columnsDeskTicketThread.put("direction", new TableInfo.Column("direction", "TEXT", false, 0));
        _columnsDeskTicketThread.put("responderId", new TableInfo.Column("responderId", "TEXT", false, 0));
        _columnsDeskTicketThread.put("channel", new TableInfo.Column("channel", "TEXT", false, 0));
        _columnsDeskTicketThread.put("content", new TableInfo.Column("content", "TEXT", false, 0));
        _columnsDeskTicketThread.put("ticketId", new TableInfo.Column("ticketId", "INTEGER", true, 0));
        _columnsDeskTicketThread.put("fromEmail", new TableInfo.Column("fromEmail", "TEXT", false, 0));
        _columnsDeskTicketThread.put("hasAttach", new TableInfo.Column("hasAttach", "INTEGER", true, 0));
        _columnsDeskTicketThread.put("responderName", new TableInfo.Column("responderName", "TEXT", false, 0));
        _columnsDeskTicketThread.put("responderPhotoURL", new TableInfo.Column("responderPhotoURL", "TEXT", false, 0));
        _columnsDeskTicketThread.put("type", new TableInfo.Column("type", "TEXT", false, 0));
        _columnsDeskTicketThread.put("attachment", new TableInfo.Column("attachment", "TEXT", false, 0));
        _columnsDeskTicketThread.put("isShowing", new TableInfo.Column("isShowing", "INTEGER", true, 0));
        _columnsDeskTicketThread.put("isLoaded", new TableInfo.Column("isLoaded", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDeskTicketThread = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDeskTicketThread = new HashSet<TableInfo.Index>(1);
        _indicesDeskTicketThread.add(new TableInfo.Index("index_DeskTicketThread_threadId", true, Arrays.asList("threadId")));
        final TableInfo _infoDeskTicketThread = new TableInfo("DeskTicketThread", _columnsDeskTicketThread, _foreignKeysDeskTicketThread, _indicesDeskTicketThread);
        final TableInfo _existingDeskTicketThread = TableInfo.read(_db, "DeskTicketThread");
        if (! _infoDeskTicketThread.equals(_existingDeskTicketThread)) {
          throw new IllegalStateException("Migration didn't properly handle DeskTicketThread(com.zoho.deskportalsdk.android.network.DeskTicketThreadResponse).\n"
                  + " Expected:\n" + _infoDeskTicketThread + "\n"
                  + " Found:\n" + _existingDeskTicketThread);
        }
        // Twelve columns. ticketId is the only non-key NOT NULL column, and the unique index
        // checked below is on commentId.
        final HashMap<String, TableInfo.Column> _columnsDeskTicketComment = new HashMap<String, TableInfo.Column>(12);
        _columnsDeskTicketComment.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
        _columnsDeskTicketComment.put("commenterId", new TableInfo.Column("commenterId", "TEXT", false, 0));
        _columnsDeskTicketComment.put("content", new TableInfo.Column("content", "TEXT", false, 0));
        _columnsDeskTicketComment.put("commentId", new TableInfo.Column("commentId", "TEXT", false, 0));
        _columnsDeskTicketComment.put("commentedTime", new TableInfo.Column("commentedTime", "TEXT", false, 0));
        _columnsDeskTicketComment.put("direction", new TableInfo.Column("direction", "TEXT", false, 0));
        _columnsDeskTicketComment.put("modifiedTime", new TableInfo.Column("modifiedTime", "TEXT", false, 0));
        _columnsDeskTicketComment.put("type", new TableInfo.Column("type", "TEXT", false, 0));
        _columnsDeskTicketComment.put("ticketId", new TableInfo.Column("ticketId", "INTEGER", true, 0));
        _columnsDeskTicketComment.put("commenterName", new TableInfo.Column("commenterName", "TEXT", false, 0));
        _columnsDeskTicketComment.put("commenterPhotoURL", new TableInfo.Column("commenterPhotoURL", "TEXT", false, 0));
        _columnsDeskTicketComment.put("attachment", new TableInfo.Column("attachment", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDeskTicketComment = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDeskTicketComment = new HashSet<TableInfo.Index>(1);
        _indicesDeskTicketComment.add(new TableInfo.Index("index_DeskTicketComment_commentId", true, Arrays.asList("commentId")));
        final TableInfo _infoDeskTicketComment = new TableInfo("DeskTicketComment", _columnsDeskTicketComment, _foreignKeysDeskTicketComment, _indicesDeskTicketComment);
        final TableInfo _existingDeskTicketComment = TableInfo.read(_db, "DeskTicketComment");
        if (! _infoDeskTicketComment.equals(_existingDeskTicketComment)) {
          throw new IllegalStateException("Migration didn't properly handle DeskTicketComment(com.zoho.deskportalsdk.android.network.DeskTicketCommentResponse).\n"
                  + " Expected:\n" + _infoDeskTicketComment + "\n"
                  + " Found:\n" + _existingDeskTicketComment);
        }
        // Three columns. value and time are both nullable TEXT, and value carries the only index.
        final HashMap<String, TableInfo.Column> _columnsSearchHistory = new HashMap<String, TableInfo.Column>(3);
        _columnsSearchHistory.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
        _columnsSearchHistory.put("value", new TableInfo.Column("value", "TEXT", false, 0));
        _columnsSearchHistory.put("time", new TableInfo.Column("time", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSearchHistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSearchHistory = new HashSet<TableInfo.Index>(1);
        _indicesSearchHistory.add(new TableInfo.Index("index_SearchHistory_value", true, Arrays.asList("value")));
        final TableInfo _infoSearchHistory = new TableInfo("SearchHistory", _columnsSearchHistory, _foreignKeysSearchHistory, _indicesSearchHistory);
        final TableInfo _existingSearchHistory = TableInfo.read(_db, "SearchHistory");
        if (! _infoSearchHistory.equals(_existingSearchHistory)) {
          throw new IllegalStateException("Migration didn't properly handle SearchHistory(com.zoho.deskportalsdk.android.entity.DeskSearchHistoryEntity).\n"
                  + " Expected:\n" + _infoSearchHistory + "\n"
                  + " Found:\n" + _existingSearchHistory);
        }
        // Five columns. size and articleId are NOT NULL integers, and attachmentId is the uniquely
        // indexed TEXT key.
        final HashMap<String, TableInfo.Column> _columnsArticleAttachments = new HashMap<String, TableInfo.Column>(5);
        _columnsArticleAttachments.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
        _columnsArticleAttachments.put("size", new TableInfo.Column("size", "INTEGER", true, 0));
        _columnsArticleAttachments.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsArticleAttachments.put("attachmentId", new TableInfo.Column("attachmentId", "TEXT", false, 0));
        _columnsArticleAttachments.put("articleId", new TableInfo.Column("articleId", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysArticleAttachments = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesArticleAttachments = new HashSet<TableInfo.Index>(1);
        _indicesArticleAttachments.add(new TableInfo.Index("index_ArticleAttachments_attachmentId", true, Arrays.asList("attachmentId")));
        final TableInfo _infoArticleAttachments = new TableInfo("ArticleAttachments", _columnsArticleAttachments, _foreignKeysArticleAttachments, _indicesArticleAttachments);
        final TableInfo _existingArticleAttachments = TableInfo.read(_db, "ArticleAttachments");
        if (! _infoArticleAttachments.equals(_existingArticleAttachments)) {
          throw new IllegalStateException("Migration didn't properly handle ArticleAttachments(com.zoho.deskportalsdk.android.network.DeskAttachmentResponse).\n"
                  + " Expected:\n" + _infoArticleAttachments + "\n"
                  + " Found:\n" + _existingArticleAttachments);
        }
        // Six columns and an index set of size zero. An index added to this table must be added
        // both to createAllTables and to this set, or every open fails validation.
        final HashMap<String, TableInfo.Column> _columnsDepartments = new HashMap<String, TableInfo.Column>(6);
        _columnsDepartments.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
        _columnsDepartments.put("photoURL", new TableInfo.Column("photoURL", "TEXT", false, 0));
        _columnsDepartments.put("portalName", new TableInfo.Column("portalName", "TEXT", false, 0));
        _columnsDepartments.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsDepartments.put("description", new TableInfo.Column("description", "TEXT", false, 0));
        _columnsDepartments.put("departmentId", new TableInfo.Column("departmentId", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDepartments = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDepartments = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDepartments = new TableInfo("Departments", _columnsDepartments, _foreignKeysDepartments, _indicesDepartments);
        final TableInfo _existingDepartments = TableInfo.read(_db, "Departments");
        if (! _infoDepartments.equals(_existingDepartments)) {
          throw new IllegalStateException("Migration didn't properly handle Departments(com.zoho.deskportalsdk.android.model.DeskDepartment).\n"
                  + " Expected:\n" + _infoDepartments + "\n"
                  + " Found:\n" + _existingDepartments);
        }
      }
    }, "912913a12f59ad284dcf5d9755bec598", "08ea3e0bfae8a2a6016443979b5f51e4");
    // Passes the database name from the builder configuration, so each distinct name maps to its
    // own file. With a null name, SQLite open helpers create an in-memory database. RoomOpenHelper
    // is installed as the callback that receives create, upgrade and open events.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory chosen on the builder creates the actual helper. The file itself is only created
    // or opened later, when a readable or writable database is first requested.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * The table names given to the tracker must match the created tables exactly. A table left out
   * here would not notify observers when written.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "KBCategoryDetails","SolutionDetails","DeskCommunityCategory","DeskTickets","DeskTicketThread","DeskTicketComment","SearchHistory","ArticleAttachments","Departments");
  }

  /**
   * Deletes rows but keeps the schema. The AUTOINCREMENT counters in sqlite_sequence survive the
   * DELETEs, so if the last ticket _id was 57, the next inserted ticket gets 58, not 1.
   */
  @Override
  public void clearAllTables() {

    // Throws when called on the main thread unless the builder allowed main-thread queries,
    // because deleting and vacuuming can block for a long time.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Uses the database's own beginTransaction rather than the raw connection's, so the
      // invalidation tracker is synced around the deletes.
      super.beginTransaction();
      // The order of the deletes does not matter because no table declares a foreign key. Either
      // all nine tables are emptied or, if any statement throws, none are.
      _db.execSQL("DELETE FROM `KBCategoryDetails`");
      _db.execSQL("DELETE FROM `SolutionDetails`");
      _db.execSQL("DELETE FROM `DeskCommunityCategory`");
      _db.execSQL("DELETE FROM `DeskTickets`");
      _db.execSQL("DELETE FROM `DeskTicketThread`");
      _db.execSQL("DELETE FROM `DeskTicketComment`");
      _db.execSQL("DELETE FROM `SearchHistory`");
      _db.execSQL("DELETE FROM `ArticleAttachments`");
      _db.execSQL("DELETE FROM `Departments`");
      // Without this mark, endTransaction in the finally block would roll back every DELETE.
      super.setTransactionSuccessful();
    } finally {
      // Runs whether or not a DELETE threw, and commits or rolls back the transaction opened above
      // before any file maintenance starts.
      super.endTransaction();
      // Asks SQLite to copy the write-ahead log fully into the main file, and the returned cursor
      // is closed at once since only the side effect is needed. This step runs even when the
      // deletes were rolled back.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction. If the caller had already opened an outer
      // transaction, the endTransaction above closed only the nested level, so the vacuum is
      // skipped.
      if (!_db.inTransaction()) {
        // Rebuilds the file to return the space freed by the deleted rows to the file system.
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Uses double-checked locking: the unlocked read returns an existing DAO cheaply, and the second
   * check inside synchronized(this) stops two threads from each building one. Each getter below
   * follows the same pattern, so a given database hands out exactly one instance per DAO type.
   */
  @Override
  public DeskKBCategoryDAO getKBCategoryDAO() {
    if (_deskKBCategoryDAO != null) {
      return _deskKBCategoryDAO;
    } else {
      synchronized(this) {
        if(_deskKBCategoryDAO == null) {
          _deskKBCategoryDAO = new DeskKBCategoryDAO_Impl(this);
        }
        return _deskKBCategoryDAO;
      }
    }
  }

  /**
   * Returns the single article DAO for this database, built on first use with this database as its
   * owner.
   */
  @Override
  public DeskKBArticleDAO getKBArticleDAO() {
    if (_deskKBArticleDAO != null) {
      return _deskKBArticleDAO;
    } else {
      synchronized(this) {
        if(_deskKBArticleDAO == null) {
          _deskKBArticleDAO = new DeskKBArticleDAO_Impl(this);
        }
        return _deskKBArticleDAO;
      }
    }
  }

  /**
   * Returns the single community-category DAO. Concurrent first calls block on this object's
   * monitor and receive the same instance.
   */
  @Override
  public DeskCommunityCategoryDAO getCommunityCategoryDAO() {
    if (_deskCommunityCategoryDAO != null) {
      return _deskCommunityCategoryDAO;
    } else {
      synchronized(this) {
        if(_deskCommunityCategoryDAO == null) {
          _deskCommunityCategoryDAO = new DeskCommunityCategoryDAO_Impl(this);
        }
        return _deskCommunityCategoryDAO;
      }
    }
  }

  /**
   * Returns the single ticket DAO. It shares the lock on this object with the other getters, so
   * building any one DAO briefly blocks the first call of the others.
   */
  @Override
  public DeskTicketDAO getTicketDAO() {
    if (_deskTicketDAO != null) {
      return _deskTicketDAO;
    } else {
      synchronized(this) {
        if(_deskTicketDAO == null) {
          _deskTicketDAO = new DeskTicketDAO_Impl(this);
        }
        return _deskTicketDAO;
      }
    }
  }

  /**
   * Returns the single ticket-thread DAO, created lazily like the rest.
   */
  @Override
  public DeskTicketThreadDAO getTicketThreadDAO() {
    if (_deskTicketThreadDAO != null) {
      return _deskTicketThreadDAO;
    } else {
      synchronized(this) {
        if(_deskTicketThreadDAO == null) {
          _deskTicketThreadDAO = new DeskTicketThreadDAO_Impl(this);
        }
        return _deskTicketThreadDAO;
      }
    }
  }

  /**
   * Returns the single ticket-comment DAO, created lazily like the rest.
   */
  @Override
  public DeskTicketCommentDAO getTicketCommentDAO() {
    if (_deskTicketCommentDAO != null) {
      return _deskTicketCommentDAO;
    } else {
      synchronized(this) {
        if(_deskTicketCommentDAO == null) {
          _deskTicketCommentDAO = new DeskTicketCommentDAO_Impl(this);
        }
        return _deskTicketCommentDAO;
      }
    }
  }

  /**
   * Returns the single search-history DAO, whose rows are deduplicated only by the unique index on
   * value.
   */
  @Override
  public DeskSearchHistoryDAO getSearchHistoryDAO() {
    if (_deskSearchHistoryDAO != null) {
      return _deskSearchHistoryDAO;
    } else {
      synchronized(this) {
        if(_deskSearchHistoryDAO == null) {
          _deskSearchHistoryDAO = new DeskSearchHistoryDAO_Impl(this);
        }
        return _deskSearchHistoryDAO;
      }
    }
  }

  /**
   * Returns the single article-attachment DAO, created on first request.
   */
  @Override
  public DeskArticleAttachmentsDAO getArticleAttachmentsDAO() {
    if (_deskArticleAttachmentsDAO != null) {
      return _deskArticleAttachmentsDAO;
    } else {
      synchronized(this) {
        if(_deskArticleAttachmentsDAO == null) {
          _deskArticleAttachmentsDAO = new DeskArticleAttachmentsDAO_Impl(this);
        }
        return _deskArticleAttachmentsDAO;
      }
    }
  }

  /**
   * Returns the single department DAO for the Departments table, which has no index and so may
   * hold repeated departmentId values.
   */
  @Override
  public DeskDepartmentDAO getDepartmentDAO() {
    if (_deskDepartmentDAO != null) {
      return _deskDepartmentDAO;
    } else {
      synchronized(this) {
        if(_deskDepartmentDAO == null) {
          _deskDepartmentDAO = new DeskDepartmentDAO_Impl(this);
        }
        return _deskDepartmentDAO;
      }
    }
  }
}
