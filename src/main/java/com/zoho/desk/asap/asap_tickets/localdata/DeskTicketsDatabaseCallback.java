/*
 * Creates, drops, validates and opens the six-table local ticket schema for
 * DeskTicketsDatabase_Impl. The open helper calls createAllTables on a new file and dropAllTables
 * on a destructive migration. It calls onValidateSchema to compare the live tables with the
 * expected layout, and onOpen once the file is ready. The callback list reached through
 * DeskTicketsDatabase_Impl.getCallbacksA is shared state: onCreate, onOpen and dropAllTables each
 * forward to every registered RoomDatabase.Callback after their own work. The DeskTicketComment
 * table here is the one DeskTicketCommentInsertionAdapter writes to.
 */
package com.zoho.desk.asap.asap_tickets.localdata;

import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Keeps no state besides the owning database. Every hook reaches that instance's callbacks and
 * open handle through static accessors on DeskTicketsDatabase_Impl.
 */
public final class DeskTicketsDatabaseCallback extends RoomOpenHelper.Delegate {
	
	/**
	 * The owning database, passed back into those static accessors so each hook works on this
	 * instance.
	 */
	public final DeskTicketsDatabase_Impl database;
	
	public DeskTicketsDatabaseCallback(final DeskTicketsDatabase_Impl database) {
		// Reports schema version 3 to the open helper, which compares it with the version stored
		// in the file to decide whether migrations run.
		super(3);
		this.database = database;
	}
	
	@Override
	public void createAllTables(final SupportSQLiteDatabase _db) {
		// Every table uses an AUTOINCREMENT _id primary key. In DeskTickets, hasBluePrint is the
		// only other NOT NULL column and the rest are nullable TEXT, and onValidateSchema must
		// mirror this column for column.
		_db.execSQL("CREATE TABLE IF NOT EXISTS `DeskTickets` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `ticketnumber` TEXT, `modifiedTime` TEXT, `subject` TEXT, `dueDate` TEXT, `departmentId` TEXT, `channel` TEXT, `threadCount` TEXT, `priority` TEXT, `assigneeId` TEXT, `closedTime` TEXT, `commentCount` TEXT, `createdTime` TEXT, `ticketId` TEXT, `status` TEXT, `responseDueDate` TEXT, `phone` TEXT, `resolution` TEXT, `productId` TEXT, `contactId` TEXT, `email` TEXT, `classification` TEXT, `descriptionData` TEXT, `category` TEXT, `creatorName` TEXT, `creatorPhotoURL` TEXT, `assigneeName` TEXT, `assigneephotoURL` TEXT, `modifiedByUserID` TEXT, `modifiedByUsername` TEXT, `modifiedByUserphotoURL` TEXT, `hasBluePrint` INTEGER NOT NULL, `layoutId` TEXT, `filterStatus` TEXT, `filterType` TEXT, `attachments` TEXT, `language` TEXT, `accountId` TEXT)");
		// SQLite lets several rows hold NULL in a unique column, so tickets without a ticketId
		// never collide with each other. Two rows with the same non-null ticketId do collide.
		_db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_DeskTickets_ticketId` ON `DeskTickets` (`ticketId`)");
		// isDraft and hasAttach are the NOT NULL integer columns of the thread table.
		_db.execSQL("CREATE TABLE IF NOT EXISTS `DeskTicketThread` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `threadId` TEXT, `summary` TEXT, `isDraft` INTEGER NOT NULL, `createdTime` TEXT, `direction` TEXT, `responderId` TEXT, `channel` TEXT, `content` TEXT, `ticketId` TEXT, `fromEmail` TEXT, `hasAttach` INTEGER NOT NULL, `responderName` TEXT, `responderPhotoURL` TEXT, `type` TEXT, `attachment` TEXT)");
		_db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_DeskTicketThread_threadId` ON `DeskTicketThread` (`threadId`)");
		_db.execSQL("CREATE TABLE IF NOT EXISTS `DeskTicketComment` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `commenterId` TEXT, `content` TEXT, `commentId` TEXT, `commentedTime` TEXT, `direction` TEXT, `modifiedTime` TEXT, `type` TEXT, `ticketId` TEXT, `commenterName` TEXT, `commenterPhotoURL` TEXT, `attachment` TEXT)");
		// Together with the adapter's INSERT OR REPLACE, this unique key makes a comment upsert by
		// commentId. For example, if "c1" is stored at _id 5 and "c1" is saved again with rowId 0,
		// the old row is deleted and a single "c1" row remains under a new _id.
		_db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_DeskTicketComment_commentId` ON `DeskTicketComment` (`commentId`)");
		// layoutCount is the only NOT NULL column besides _id, and deptId is kept unique by the
		// index that follows.
		_db.execSQL("CREATE TABLE IF NOT EXISTS `DeskDepartment` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `photoURL` TEXT, `name` TEXT, `description` TEXT, `deptId` TEXT, `layoutCount` INTEGER NOT NULL, `nameInCustomerPortal` TEXT)");
		_db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_DeskDepartment_deptId` ON `DeskDepartment` (`deptId`)");
		_db.execSQL("CREATE TABLE IF NOT EXISTS `DeskTicketFieldTranslation` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `fieldAPIName` TEXT, `fieldDisplayName` TEXT, `localeCode` TEXT)");
		// This composite key allows one display name per field API name and locale. A pair such as
		// ("subject", "fr") can appear only once, while the same field in another locale is a
		// separate row.
		_db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_DeskTicketFieldTranslation_fieldAPIName_localeCode` ON `DeskTicketFieldTranslation` (`fieldAPIName`, `localeCode`)");
		_db.execSQL("CREATE TABLE IF NOT EXISTS `DeskTicketFieldPickListTranslation` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `fieldAPIName` TEXT, `fieldValue` TEXT, `fieldTranslatedValue` TEXT, `localeCode` TEXT)");
		// The uniqueness spans three columns, so one picklist value of one field has at most one
		// translation per locale.
		_db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_DeskTicketFieldPickListTranslation_fieldAPIName_fieldValue_localeCode` ON `DeskTicketFieldPickListTranslation` (`fieldAPIName`, `fieldValue`, `localeCode`)");
		// This bookkeeping table is created last, and dropAllTables does not remove it, so it
		// outlives a destructive migration.
		_db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
		// Writes a fixed identity row that the open helper reads on later opens to check that the
		// file matches this layout. The literal is tied to the DDL above.
		_db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '714bfb36387203b1d736db265d30a708')");
	}
	
	@Override
	public void dropAllTables(final SupportSQLiteDatabase _db) {
		// Drops the same six tables that createAllTables creates, and leaves room_master_table in
		// place.
		_db.execSQL("DROP TABLE IF EXISTS `DeskTickets`");
		_db.execSQL("DROP TABLE IF EXISTS `DeskTicketThread`");
		_db.execSQL("DROP TABLE IF EXISTS `DeskTicketComment`");
		_db.execSQL("DROP TABLE IF EXISTS `DeskDepartment`");
		_db.execSQL("DROP TABLE IF EXISTS `DeskTicketFieldTranslation`");
		_db.execSQL("DROP TABLE IF EXISTS `DeskTicketFieldPickListTranslation`");
		// Notify the registered database callbacks of the destructive migration
		if (DeskTicketsDatabase_Impl.getCallbacksA(database) != null) {
			// The size is read once before the loop, and getCallbacksA is read again on each pass.
			// A list that shrinks during the loop would therefore hit an index past its end.
			final int _size = DeskTicketsDatabase_Impl.getCallbacksA(database).size();
			for (int i = 0; i < _size; i++) {
				((RoomDatabase.Callback)DeskTicketsDatabase_Impl.getCallbacksA(database).get(i)).onDestructiveMigration(_db);
			}
		}
	}
	
	@Override
	public void onCreate(final SupportSQLiteDatabase _db) {
		// The open helper calls this only for a brand-new file, after createAllTables. A null
		// callback list means nothing is registered, and the loop is skipped.
		if (DeskTicketsDatabase_Impl.getCallbacksA(database) != null) {
			final int _size = DeskTicketsDatabase_Impl.getCallbacksA(database).size();
			for (int i = 0; i < _size; i++) {
				((RoomDatabase.Callback)DeskTicketsDatabase_Impl.getCallbacksA(database).get(i)).onCreate(_db);
			}
		}
	}
	
	@Override
	public void onOpen(final SupportSQLiteDatabase _db) {
		// The open handle is stored and the invalidation tracker is started before any registered
		// callback runs, so each onOpen callback finds both already in place.
		DeskTicketsDatabase_Impl.setDatabase(database, _db);
		DeskTicketsDatabase_Impl.initInvalidationTracker(database, _db);
		if (DeskTicketsDatabase_Impl.getCallbacksA(database) != null) {
			final int _size = DeskTicketsDatabase_Impl.getCallbacksA(database).size();
			for (int i = 0; i < _size; i++) {
				((RoomDatabase.Callback)DeskTicketsDatabase_Impl.getCallbacksA(database).get(i)).onOpen(_db);
			}
		}
	}
	
	/**
	 * No work is done before migrations run.
	 */
	@Override
	public void onPreMigrate(final SupportSQLiteDatabase _db) {
	}
	
	@Override
	public void onPostMigrate(final SupportSQLiteDatabase _db) {
		// After migrations, any FTS sync triggers left in the file are removed through DBUtil.
		DBUtil.dropFtsSyncTriggers(_db);
	}
	
	/**
	 * Checks the six tables in creation order and returns a failure result at the first one whose
	 * columns, foreign keys or indices differ from the expected layout. Later tables are then not
	 * checked. Only when all six match does it return success.
	 */
	@Override
	public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase _db) {
		// A capacity of 38 equals the DeskTickets column count. Each Column takes the name, the
		// declared type, a not-null flag, the primary-key position (1 for _id, 0 for the rest) and
		// a null default, and is marked as coming from the entity.
		final HashMap<String, TableInfo.Column> _columnsDeskTickets = new HashMap<String, TableInfo.Column>(38);
		_columnsDeskTickets.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
		_columnsDeskTickets.put("ticketnumber", new TableInfo.Column("ticketnumber", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
		_columnsDeskTickets.put("modifiedTime", new TableInfo.Column("modifiedTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
		_columnsDeskTickets.put("subject", new TableInfo.Column("subject", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
		_columnsDeskTickets.put("dueDate", new TableInfo.Column("dueDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
		_columnsDeskTickets.put("departmentId", new TableInfo.Column("departmentId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
		_columnsDeskTickets.put("channel", new TableInfo.Column("channel", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
		_columnsDeskTickets.put("threadCount", new TableInfo.Column("threadCount", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
		_columnsDeskTickets.put("priority", new TableInfo.Column("priority", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
		_columnsDeskTickets.put("assigneeId", new TableInfo.Column("assigneeId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
		_columnsDeskTickets.put("closedTime", new TableInfo.Column("closedTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
		_columnsDeskTickets.put("commentCount", new TableInfo.Column("commentCount", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
		_columnsDeskTickets.put("createdTime", new TableInfo.Column("createdTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
		_columnsDeskTickets.put("ticketId", new TableInfo.Column("ticketId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
		_columnsDeskTickets.put("status", new TableInfo.Column("status", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
		_columnsDeskTickets.put("responseDueDate", new TableInfo.Column("responseDueDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
		_columnsDeskTickets.put("phone", new TableInfo.Column("phone", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
		_columnsDeskTickets.put("resolution", new TableInfo.Column("resolution", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
		_columnsDeskTickets.put("productId", new TableInfo.Column("productId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
		_columnsDeskTickets.put("contactId", new TableInfo.Column("contactId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
		_columnsDeskTickets.put("email", new TableInfo.Column("email", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
		_columnsDeskTickets.put("classification", new TableInfo.Column("classification", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
		_columnsDeskTickets.put("descriptionData", new TableInfo.Column("descriptionData", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
		_columnsDeskTickets.put("category", new TableInfo.Column("category", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
		_columnsDeskTickets.put("creatorName", new TableInfo.Column("creatorName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
		_columnsDeskTickets.put("creatorPhotoURL", new TableInfo.Column("creatorPhotoURL", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
		_columnsDeskTickets.put("assigneeName", new TableInfo.Column("assigneeName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
		_columnsDeskTickets.put("assigneephotoURL", new TableInfo.Column("assigneephotoURL", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
		_columnsDeskTickets.put("modifiedByUserID", new TableInfo.Column("modifiedByUserID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
		_columnsDeskTickets.put("modifiedByUsername", new TableInfo.Column("modifiedByUsername", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
		_columnsDeskTickets.put("modifiedByUserphotoURL", new TableInfo.Column("modifiedByUserphotoURL", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
		// This is the one not-null flag among the DeskTickets data columns, matching INTEGER NOT
		// NULL in createAllTables. Flipping either side alone fails validation.
		_columnsDeskTickets.put("hasBluePrint", new TableInfo.Column("hasBluePrint", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
		_columnsDeskTickets.put("layoutId", new TableInfo.Column("layoutId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
		_columnsDeskTickets.put("filterStatus", new TableInfo.Column("filterStatus", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
		_columnsDeskTickets.put("filterType", new TableInfo.Column("filterType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
		_columnsDeskTickets.put("attachments", new TableInfo.Column("attachments", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
		_columnsDeskTickets.put("language", new TableInfo.Column("language", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
		_columnsDeskTickets.put("accountId", new TableInfo.Column("accountId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
		// No foreign keys are expected, so the set is empty, and a live table that declares any
		// would not compare equal.
		final HashSet<TableInfo.ForeignKey> _foreignKeysDeskTickets = new HashSet<TableInfo.ForeignKey>(0);
		final HashSet<TableInfo.Index> _indicesDeskTickets = new HashSet<TableInfo.Index>(1);
		// The expected index must match on name, uniqueness, column list and ASC order. Renaming
		// index_DeskTickets_ticketId in createAllTables without changing it here makes validation
		// fail.
		_indicesDeskTickets.add(new TableInfo.Index("index_DeskTickets_ticketId", true, Arrays.asList("ticketId"), Arrays.asList("ASC")));
		final TableInfo _infoDeskTickets = new TableInfo("DeskTickets", _columnsDeskTickets, _foreignKeysDeskTickets, _indicesDeskTickets);
		// TableInfo.read loads the live columns, foreign keys and indices of the named table from
		// the open database, for comparison with the expected TableInfo.
		final TableInfo _existingDeskTickets = TableInfo.read(_db, "DeskTickets");
		if (!_infoDeskTickets.equals(_existingDeskTickets)) {
			// The message names the table and its entity class, then prints the expected and found
			// layouts one after the other so a mismatch can be compared field by field.
			return new RoomOpenHelper.ValidationResult(false, "DeskTickets(com.zoho.desk.asap.asap_tickets.entities.TicketEntity).\n Expected:\n" + _infoDeskTickets + "\n Found:\n" + _existingDeskTickets);
		}
		// Sixteen entries, one per DeskTicketThread column in createAllTables.
		final HashMap<String, TableInfo.Column> _columnsDeskTicketThread = new HashMap<String, TableInfo.Column>(16);
		_columnsDeskTicketThread.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
		_columnsDeskTicketThread.put("threadId", new TableInfo.Column("threadId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
		_columnsDeskTicketThread.put("summary", new TableInfo.Column("summary", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
		// isDraft and hasAttach (two entries below) are the thread columns flagged not null,
		// matching their INTEGER NOT NULL in the DDL.
		_columnsDeskTicketThread.put("isDraft", new TableInfo.Column("isDraft", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
		_columnsDeskTicketThread.put("createdTime", new TableInfo.Column("createdTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
		_columnsDeskTicketThread.put("direction", new TableInfo.Column("direction", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
		_columnsDeskTicketThread.put("responderId", new TableInfo.Column("responderId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
		_columnsDeskTicketThread.put("channel", new TableInfo.Column("channel", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
		_columnsDeskTicketThread.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
		_columnsDeskTicketThread.put("ticketId", new TableInfo.Column("ticketId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
		_columnsDeskTicketThread.put("fromEmail", new TableInfo.Column("fromEmail", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
		_columnsDeskTicketThread.put("hasAttach", new TableInfo.Column("hasAttach", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
		_columnsDeskTicketThread.put("responderName", new TableInfo.Column("responderName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
		_columnsDeskTicketThread.put("responderPhotoURL", new TableInfo.Column("responderPhotoURL", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
		_columnsDeskTicketThread.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
		_columnsDeskTicketThread.put("attachment", new TableInfo.Column("attachment", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
		final HashSet<TableInfo.ForeignKey> _foreignKeysDeskTicketThread = new HashSet<TableInfo.ForeignKey>(0);
		final HashSet<TableInfo.Index> _indicesDeskTicketThread = new HashSet<TableInfo.Index>(1);
		// A single ascending unique index on threadId, matching index_DeskTicketThread_threadId in
		// createAllTables.
		_indicesDeskTicketThread.add(new TableInfo.Index("index_DeskTicketThread_threadId", true, Arrays.asList("threadId"), Arrays.asList("ASC")));
		final TableInfo _infoDeskTicketThread = new TableInfo("DeskTicketThread", _columnsDeskTicketThread, _foreignKeysDeskTicketThread, _indicesDeskTicketThread);
		final TableInfo _existingDeskTicketThread = TableInfo.read(_db, "DeskTicketThread");
		if (!_infoDeskTicketThread.equals(_existingDeskTicketThread)) {
			return new RoomOpenHelper.ValidationResult(false, "DeskTicketThread(com.zoho.desk.asap.asap_tickets.entities.TicketThreadEntity).\n Expected:\n" + _infoDeskTicketThread + "\n Found:\n" + _existingDeskTicketThread);
		}
		// These twelve entries mirror the twelve columns that DeskTicketCommentInsertionAdapter
		// binds. A new comment column needs a matching change here, in createAllTables and in the
		// adapter's query and bind indexes.
		final HashMap<String, TableInfo.Column> _columnsDeskTicketComment = new HashMap<String, TableInfo.Column>(12);
		_columnsDeskTicketComment.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
		_columnsDeskTicketComment.put("commenterId", new TableInfo.Column("commenterId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
		_columnsDeskTicketComment.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
		_columnsDeskTicketComment.put("commentId", new TableInfo.Column("commentId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
		_columnsDeskTicketComment.put("commentedTime", new TableInfo.Column("commentedTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
		_columnsDeskTicketComment.put("direction", new TableInfo.Column("direction", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
		_columnsDeskTicketComment.put("modifiedTime", new TableInfo.Column("modifiedTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
		_columnsDeskTicketComment.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
		_columnsDeskTicketComment.put("ticketId", new TableInfo.Column("ticketId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
		_columnsDeskTicketComment.put("commenterName", new TableInfo.Column("commenterName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
		_columnsDeskTicketComment.put("commenterPhotoURL", new TableInfo.Column("commenterPhotoURL", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
		_columnsDeskTicketComment.put("attachment", new TableInfo.Column("attachment", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
		final HashSet<TableInfo.ForeignKey> _foreignKeysDeskTicketComment = new HashSet<TableInfo.ForeignKey>(0);
		final HashSet<TableInfo.Index> _indicesDeskTicketComment = new HashSet<TableInfo.Index>(1);
		// Validation also requires commentId's index to be unique, which is what makes the
		// adapter's INSERT OR REPLACE act as an upsert by commentId.
		_indicesDeskTicketComment.add(new TableInfo.Index("index_DeskTicketComment_commentId", true, Arrays.asList("commentId"), Arrays.asList("ASC")));
		final TableInfo _infoDeskTicketComment = new TableInfo("DeskTicketComment", _columnsDeskTicketComment, _foreignKeysDeskTicketComment, _indicesDeskTicketComment);
		final TableInfo _existingDeskTicketComment = TableInfo.read(_db, "DeskTicketComment");
		if (!_infoDeskTicketComment.equals(_existingDeskTicketComment)) {
			return new RoomOpenHelper.ValidationResult(false, "DeskTicketComment(com.zoho.desk.asap.asap_tickets.entities.TicketCommentEntity).\n Expected:\n" + _infoDeskTicketComment + "\n Found:\n" + _existingDeskTicketComment);
		}
		// Seven entries, one per DeskDepartment column.
		final HashMap<String, TableInfo.Column> _columnsDeskDepartment = new HashMap<String, TableInfo.Column>(7);
		_columnsDeskDepartment.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
		_columnsDeskDepartment.put("photoURL", new TableInfo.Column("photoURL", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
		_columnsDeskDepartment.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
		_columnsDeskDepartment.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
		_columnsDeskDepartment.put("deptId", new TableInfo.Column("deptId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
		// layoutCount is the only not-null data column of DeskDepartment, matching its INTEGER NOT
		// NULL.
		_columnsDeskDepartment.put("layoutCount", new TableInfo.Column("layoutCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
		_columnsDeskDepartment.put("nameInCustomerPortal", new TableInfo.Column("nameInCustomerPortal", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
		final HashSet<TableInfo.ForeignKey> _foreignKeysDeskDepartment = new HashSet<TableInfo.ForeignKey>(0);
		final HashSet<TableInfo.Index> _indicesDeskDepartment = new HashSet<TableInfo.Index>(1);
		_indicesDeskDepartment.add(new TableInfo.Index("index_DeskDepartment_deptId", true, Arrays.asList("deptId"), Arrays.asList("ASC")));
		final TableInfo _infoDeskDepartment = new TableInfo("DeskDepartment", _columnsDeskDepartment, _foreignKeysDeskDepartment, _indicesDeskDepartment);
		final TableInfo _existingDeskDepartment = TableInfo.read(_db, "DeskDepartment");
		if (!_infoDeskDepartment.equals(_existingDeskDepartment)) {
			return new RoomOpenHelper.ValidationResult(false, "DeskDepartment(com.zoho.desk.asap.asap_tickets.entities.DepartmentEntity).\n Expected:\n" + _infoDeskDepartment + "\n Found:\n" + _existingDeskDepartment);
		}
		// Four entries, one per DeskTicketFieldTranslation column.
		final HashMap<String, TableInfo.Column> _columnsDeskTicketFieldTranslation = new HashMap<String, TableInfo.Column>(4);
		_columnsDeskTicketFieldTranslation.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
		_columnsDeskTicketFieldTranslation.put("fieldAPIName", new TableInfo.Column("fieldAPIName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
		_columnsDeskTicketFieldTranslation.put("fieldDisplayName", new TableInfo.Column("fieldDisplayName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
		_columnsDeskTicketFieldTranslation.put("localeCode", new TableInfo.Column("localeCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
		final HashSet<TableInfo.ForeignKey> _foreignKeysDeskTicketFieldTranslation = new HashSet<TableInfo.ForeignKey>(0);
		final HashSet<TableInfo.Index> _indicesDeskTicketFieldTranslation = new HashSet<TableInfo.Index>(1);
		// For a composite index, the order of the column list matters. An index built on
		// ("localeCode", "fieldAPIName") would not equal this expected one on ("fieldAPIName",
		// "localeCode").
		_indicesDeskTicketFieldTranslation.add(new TableInfo.Index("index_DeskTicketFieldTranslation_fieldAPIName_localeCode", true, Arrays.asList("fieldAPIName", "localeCode"), Arrays.asList("ASC", "ASC")));
		final TableInfo _infoDeskTicketFieldTranslation = new TableInfo("DeskTicketFieldTranslation", _columnsDeskTicketFieldTranslation, _foreignKeysDeskTicketFieldTranslation, _indicesDeskTicketFieldTranslation);
		final TableInfo _existingDeskTicketFieldTranslation = TableInfo.read(_db, "DeskTicketFieldTranslation");
		if (!_infoDeskTicketFieldTranslation.equals(_existingDeskTicketFieldTranslation)) {
			return new RoomOpenHelper.ValidationResult(false, "DeskTicketFieldTranslation(com.zoho.desk.asap.asap_tickets.entities.ZDPTFieldTranslationEntity).\n Expected:\n" + _infoDeskTicketFieldTranslation + "\n Found:\n" + _existingDeskTicketFieldTranslation);
		}
		// Five entries, one per DeskTicketFieldPickListTranslation column.
		final HashMap<String, TableInfo.Column> _columnsDeskTicketFieldPickListTranslation = new HashMap<String, TableInfo.Column>(5);
		_columnsDeskTicketFieldPickListTranslation.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
		_columnsDeskTicketFieldPickListTranslation.put("fieldAPIName", new TableInfo.Column("fieldAPIName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
		_columnsDeskTicketFieldPickListTranslation.put("fieldValue", new TableInfo.Column("fieldValue", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
		_columnsDeskTicketFieldPickListTranslation.put("fieldTranslatedValue", new TableInfo.Column("fieldTranslatedValue", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
		_columnsDeskTicketFieldPickListTranslation.put("localeCode", new TableInfo.Column("localeCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
		final HashSet<TableInfo.ForeignKey> _foreignKeysDeskTicketFieldPickListTranslation = new HashSet<TableInfo.ForeignKey>(0);
		final HashSet<TableInfo.Index> _indicesDeskTicketFieldPickListTranslation = new HashSet<TableInfo.Index>(1);
		// Three columns need three matching ASC entries. The column order must be the same as in
		// the CREATE UNIQUE INDEX statement, or the index will not compare equal.
		_indicesDeskTicketFieldPickListTranslation.add(new TableInfo.Index("index_DeskTicketFieldPickListTranslation_fieldAPIName_fieldValue_localeCode", true, Arrays.asList("fieldAPIName", "fieldValue", "localeCode"), Arrays.asList("ASC", "ASC", "ASC")));
		final TableInfo _infoDeskTicketFieldPickListTranslation = new TableInfo("DeskTicketFieldPickListTranslation", _columnsDeskTicketFieldPickListTranslation, _foreignKeysDeskTicketFieldPickListTranslation, _indicesDeskTicketFieldPickListTranslation);
		final TableInfo _existingDeskTicketFieldPickListTranslation = TableInfo.read(_db, "DeskTicketFieldPickListTranslation");
		if (!_infoDeskTicketFieldPickListTranslation.equals(_existingDeskTicketFieldPickListTranslation)) {
			return new RoomOpenHelper.ValidationResult(false, "DeskTicketFieldPickListTranslation(com.zoho.desk.asap.asap_tickets.entities.ZDPTPickListFieldTranslationEntity).\n Expected:\n" + _infoDeskTicketFieldPickListTranslation + "\n Found:\n" + _existingDeskTicketFieldPickListTranslation);
		}
		// Reached only after all six tables matched, and success carries a null message.
		return new RoomOpenHelper.ValidationResult(true, null);
	}
}
