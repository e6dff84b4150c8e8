/*
 * Reads and writes DeskTicketThread rows through Room: single and batch inserts, an update keyed
 * on the row id, deletes by ticket id or of every row, and lookups by ticket id or by thread id.
 * The insert, update and delete methods each use one of four helper objects built in the
 * constructor on the same database. Each of those methods also runs in its own transaction, so a
 * thrown exception rolls the write back. The two reads map cursor columns into TicketThreadEntity
 * objects by name, turning NULL text into null and the isDraft integer into a boolean, the reverse
 * of what the insertion and update adapters bind. ticketThreadsSync wraps the inherited sync logic
 * in one outer transaction.
 */
package com.zoho.desk.asap.asap_tickets.localdata;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import com.zoho.desk.asap.asap_tickets.entities.TicketThreadEntity;

import java.util.ArrayList;
import java.util.List;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class TicketThreadDAOImpl extends TicketThreadDAO {
    /**
     * The database every helper below is built on; it also supplies the transaction and query
     * calls used by each method here.
     */
    public final RoomDatabase database;
    /**
     * Holds the INSERT OR REPLACE statement; its insert overloads bind and run one entity, or each
     * entity of a collection.
     */
    public final TicketThreadInsertionAdapter insertionAdapter;
    /**
     * Holds the UPDATE OR REPLACE keyed on _id; its handle method returns how many rows changed.
     */
    public final TicketThreadUpdateAdapter updateAdapter;
    /**
     * Shared delete statements: acquire() lends out the cached compiled statement and release()
     * marks it free again. Without a release the cached one stays in use, and each later acquire
     * compiles a new statement.
     */
    public final DeleteTicketThreadsByTicketIdStatement deleteByTicketIdStatement;
    public final DeleteAllTicketThreadsStatement deleteAllStatement;

    /**
     * Inserts one thread in its own transaction. setTransactionSuccessful is reached only if
     * insert returns normally; when insert throws, endTransaction in finally rolls the write back
     * and the exception reaches the caller. Because of the adapter's OR REPLACE, a row that
     * clashes with the new one is replaced rather than causing a failure.
     */
    @Override
    public final void insertTicketThread(final TicketThreadEntity ticketThread) {
        // Room's guard against running this blocking call from a coroutine context that inherited
        // a suspending transaction this thread is not part of; it throws in that case.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(ticketThread);
            this.database.setTransactionSuccessful();
        }
        finally {
            this.database.endTransaction();
        }
    }

    /**
     * Inserts every entity of the list in one transaction, so either all rows are written or, if
     * any insert throws, none are. The raw List resolves to the adapter's Iterable overload. An
     * empty list still opens and commits a transaction that writes nothing.
     */
    @Override
    public final void insertTicketThreads(final List list) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(list);
            this.database.setTransactionSuccessful();
        }
        finally {
            this.database.endTransaction();
        }
    }

    /**
     * Updates the stored row whose _id equals the entity's rowId and returns the number of changed
     * rows. The result is 0 when no such row exists. The count is taken before the commit is
     * marked. The return inside try still runs endTransaction in finally before the caller
     * receives the value.
     */
    @Override
    public final int updateTicketThread(final TicketThreadEntity ticketThread) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            final int updatedRows = this.updateAdapter.handle(ticketThread);
            this.database.setTransactionSuccessful();
            return updatedRows;
        }
        finally {
            this.database.endTransaction();
        }
    }

    /**
     * Runs the sync logic inherited from TicketThreadDAO inside one outer transaction, so whatever
     * database work it does commits together or, on any exception, rolls back together. Android's
     * SQLite transactions nest. If the inherited logic calls this class's other methods, their
     * begin and end pairs join this outer transaction, and an inner end without success marks the
     * whole outer one for rollback. Unlike the other writes, this method makes no
     * assertNotSuspendingTransaction check first.
     */
    @Override
    public final void ticketThreadsSync(final String ticketId, final ArrayList list) {
        this.database.beginTransaction();
        try {
            super.ticketThreadsSync(ticketId, list);
            this.database.setTransactionSuccessful();
        }
        finally {
            this.database.endTransaction();
        }
    }

    /**
     * Removes, in one transaction, every thread row whose ticketId equals the argument. A null id
     * binds NULL, and since ticketId = NULL is never true in SQL, that call deletes nothing and
     * still commits.
     */
    @Override
    public final void deleteTicketThreads(final String ticketId) {
        this.database.assertNotSuspendingTransaction();
        // The statement is bound before the transaction opens. The null ticket id takes its own
        // branch rather than reaching bindString.
        final SupportSQLiteStatement statement = this.deleteByTicketIdStatement.acquire();
        if (ticketId == null) {
            statement.bindNull(1);
        }
        else {
            statement.bindString(1, ticketId);
        }
        // The transaction covers only the execution. Binding above has no database effect, so
        // nothing needs rolling back if binding fails.
        this.database.beginTransaction();
        try {
            // release(statement) sits in finally after endTransaction, so it runs on every exit path,
            // including when executeUpdateDelete throws.
            statement.executeUpdateDelete();
            // Reached only when the delete did not throw; otherwise endTransaction below rolls the
            // delete back.
            this.database.setTransactionSuccessful();
        }
        finally {
            this.database.endTransaction();
            // Releasing after endTransaction lets the next caller reuse this compiled delete
            // instead of compiling another.
            this.deleteByTicketIdStatement.release(statement);
        }
    }

    /**
     * Empties DeskTicketThread for every ticket in one transaction. It follows the same acquire,
     * transaction and release order as the by-ticket overload, with nothing to bind.
     */
    @Override
    public final void deleteTicketThreads() {
        this.database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement statement = this.deleteAllStatement.acquire();
        this.database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        }
        finally {
            this.database.endTransaction();
            this.deleteAllStatement.release(statement);
        }
    }

    /**
     * Returns the thread rows for one ticket as new entities, in whatever order SQLite yields
     * them, since the query has no ORDER BY. No matches, or a null ticket id (bound as NULL, which
     * = never matches), give an empty list rather than null.
     */
    @Override
    public final List<TicketThreadEntity> getTicketThreads(final String ticketId) {
        // The query is built with one parameter slot for the ticket id and released by release() in
        // finally.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM DeskTicketThread WHERE ticketId = ?", 1);
        if (ticketId == null) {
            query.bindNull(1);
        }
        else {
            query.bindString(1, ticketId);
        }
        // The guard runs after binding but before the cursor opens, so a call from a wrong
        // coroutine context fails before any read.
        this.database.assertNotSuspendingTransaction();
        // The false flag asks DBUtil not to copy the cursor into memory, so the live cursor is
        // read row by row here and must be closed in finally; no cancellation signal is passed.
        final Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            // Column positions are looked up once by name before the loop. getColumnIndexOrThrow
            // throws IllegalArgumentException when a column is absent, so a table lacking any of
            // these 16 columns fails the whole read.
            final int rowIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
            final int threadIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "threadId");
            final int summaryColumn = CursorUtil.getColumnIndexOrThrow(cursor, "summary");
            final int isDraftColumn = CursorUtil.getColumnIndexOrThrow(cursor, "isDraft");
            final int createdTimeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "createdTime");
            final int directionColumn = CursorUtil.getColumnIndexOrThrow(cursor, "direction");
            final int responderIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "responderId");
            final int channelColumn = CursorUtil.getColumnIndexOrThrow(cursor, "channel");
            final int contentColumn = CursorUtil.getColumnIndexOrThrow(cursor, "content");
            final int ticketIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "ticketId");
            final int fromEmailColumn = CursorUtil.getColumnIndexOrThrow(cursor, "fromEmail");
            final int hasAttachColumn = CursorUtil.getColumnIndexOrThrow(cursor, "hasAttach");
            final int responderNameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "responderName");
            final int responderPhotoUrlColumn = CursorUtil.getColumnIndexOrThrow(cursor, "responderPhotoURL");
            final int typeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            final int attachmentColumn = CursorUtil.getColumnIndexOrThrow(cursor, "attachment");
            // Presized to the row count, so adding each row never grows the backing array.
            final ArrayList<TicketThreadEntity> list = new ArrayList<TicketThreadEntity>(cursor.getCount());
            while (cursor.moveToNext()) {
                final TicketThreadEntity ticketThreadEntity = new TicketThreadEntity();
                // _id is read with getInt into rowId; this is the key TicketThreadUpdateAdapter
                // later matches on.
                ticketThreadEntity.setRowId(cursor.getInt(rowIdColumn));
                String id;
                // Each text column is tested with isNull first so a NULL column becomes a null
                // field; the same pattern repeats for every string column below.
                if (cursor.isNull(threadIdColumn)) {
                    id = null;
                }
                else {
                    id = cursor.getString(threadIdColumn);
                }
                ticketThreadEntity.setId(id);
                String summary;
                if (cursor.isNull(summaryColumn)) {
                    summary = null;
                }
                else {
                    summary = cursor.getString(summaryColumn);
                }
                ticketThreadEntity.setSummary(summary);
                boolean draft = false;
                // isDraft is stored as an integer, and any nonzero value, not only 1, reads back
                // as true; for example 1 gives true, 0 gives false and 2 also gives true.
                if (cursor.getInt(isDraftColumn) != 0) {
                    draft = true;
                }
                ticketThreadEntity.setDraft(draft);
                String createdTime;
                if (cursor.isNull(createdTimeColumn)) {
                    createdTime = null;
                }
                else {
                    createdTime = cursor.getString(createdTimeColumn);
                }
                ticketThreadEntity.setCreatedTime(createdTime);
                String direction;
                if (cursor.isNull(directionColumn)) {
                    direction = null;
                }
                else {
                    direction = cursor.getString(directionColumn);
                }
                ticketThreadEntity.setDirection(direction);
                String responderId;
                if (cursor.isNull(responderIdColumn)) {
                    responderId = null;
                }
                else {
                    responderId = cursor.getString(responderIdColumn);
                }
                ticketThreadEntity.setResponderId(responderId);
                String channel;
                if (cursor.isNull(channelColumn)) {
                    channel = null;
                }
                else {
                    channel = cursor.getString(channelColumn);
                }
                ticketThreadEntity.setChannel(channel);
                String content;
                if (cursor.isNull(contentColumn)) {
                    content = null;
                }
                else {
                    content = cursor.getString(contentColumn);
                }
                ticketThreadEntity.setContent(content);
                String threadTicketId;
                if (cursor.isNull(ticketIdColumn)) {
                    threadTicketId = null;
                }
                else {
                    threadTicketId = cursor.getString(ticketIdColumn);
                }
                ticketThreadEntity.setTicketId(threadTicketId);
                String fromEmail;
                if (cursor.isNull(fromEmailColumn)) {
                    fromEmail = null;
                }
                else {
                    fromEmail = cursor.getString(fromEmailColumn);
                }
                ticketThreadEntity.setFromEmail(fromEmail);
                // hasAttach is copied as a raw int with no null branch, matching how both adapters
                // bind it as a number.
                ticketThreadEntity.setHasAttachVal(cursor.getInt(hasAttachColumn));
                String responderName;
                if (cursor.isNull(responderNameColumn)) {
                    responderName = null;
                }
                else {
                    responderName = cursor.getString(responderNameColumn);
                }
                ticketThreadEntity.setResponderName(responderName);
                String responderURL;
                if (cursor.isNull(responderPhotoUrlColumn)) {
                    responderURL = null;
                }
                else {
                    responderURL = cursor.getString(responderPhotoUrlColumn);
                }
                ticketThreadEntity.setResponderURL(responderURL);
                String type;
                if (cursor.isNull(typeColumn)) {
                    type = null;
                }
                else {
                    type = cursor.getString(typeColumn);
                }
                ticketThreadEntity.setType(type);
                String attachmentsString;
                if (cursor.isNull(attachmentColumn)) {
                    attachmentsString = null;
                }
                else {
                    attachmentsString = cursor.getString(attachmentColumn);
                }
                ticketThreadEntity.setAttachmentsString(attachmentsString);
                // Each row becomes a fresh entity, so callers may change the returned objects
                // without affecting one another.
                list.add(ticketThreadEntity);
            }
            return list;
        }
        finally {
            // Closing in finally means the cursor is freed even when a column lookup or a row read
            // throws midway.
            cursor.close();
            query.release();
        }
    }

    /**
     * Looks up one thread by its threadId with the same column mapping as getTicketThreads, but
     * reads only the first row via moveToFirst. It returns null when nothing matches or threadId
     * is null. If several rows share the threadId, only the first one SQLite returns is used, and
     * no ORDER BY decides which.
     */
    @Override
    public final TicketThreadEntity getTicketThread(final String threadId) {
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM DeskTicketThread WHERE threadId = ?", 1);
        if (threadId == null) {
            query.bindNull(1);
        }
        else {
            query.bindString(1, threadId);
        }
        this.database.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            final int rowIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
            final int threadIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "threadId");
            final int summaryColumn = CursorUtil.getColumnIndexOrThrow(cursor, "summary");
            final int isDraftColumn = CursorUtil.getColumnIndexOrThrow(cursor, "isDraft");
            final int createdTimeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "createdTime");
            final int directionColumn = CursorUtil.getColumnIndexOrThrow(cursor, "direction");
            final int responderIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "responderId");
            final int channelColumn = CursorUtil.getColumnIndexOrThrow(cursor, "channel");
            final int contentColumn = CursorUtil.getColumnIndexOrThrow(cursor, "content");
            final int ticketIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "ticketId");
            final int fromEmailColumn = CursorUtil.getColumnIndexOrThrow(cursor, "fromEmail");
            final int hasAttachColumn = CursorUtil.getColumnIndexOrThrow(cursor, "hasAttach");
            final int responderNameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "responderName");
            final int responderPhotoUrlColumn = CursorUtil.getColumnIndexOrThrow(cursor, "responderPhotoURL");
            final int typeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            final int attachmentColumn = CursorUtil.getColumnIndexOrThrow(cursor, "attachment");
            // Stays null unless moveToFirst finds a row; that null is what callers get on no
            // match.
            TicketThreadEntity ticketThreadEntity = null;
            if (cursor.moveToFirst()) {
                // Built fully before being assigned, so the returned value is either null or a
                // completely filled entity.
                final TicketThreadEntity loadedEntity = new TicketThreadEntity();
                loadedEntity.setRowId(cursor.getInt(rowIdColumn));
                String id;
                if (cursor.isNull(threadIdColumn)) {
                    id = null;
                }
                else {
                    id = cursor.getString(threadIdColumn);
                }
                loadedEntity.setId(id);
                String summary;
                if (cursor.isNull(summaryColumn)) {
                    summary = null;
                }
                else {
                    summary = cursor.getString(summaryColumn);
                }
                loadedEntity.setSummary(summary);
                boolean draft = false;
                // Same rule as the list read: any nonzero isDraft reads back as true.
                if (cursor.getInt(isDraftColumn) != 0) {
                    draft = true;
                }
                loadedEntity.setDraft(draft);
                String createdTime;
                if (cursor.isNull(createdTimeColumn)) {
                    createdTime = null;
                }
                else {
                    createdTime = cursor.getString(createdTimeColumn);
                }
                loadedEntity.setCreatedTime(createdTime);
                String direction;
                if (cursor.isNull(directionColumn)) {
                    direction = null;
                }
                else {
                    direction = cursor.getString(directionColumn);
                }
                loadedEntity.setDirection(direction);
                String responderId;
                if (cursor.isNull(responderIdColumn)) {
                    responderId = null;
                }
                else {
                    responderId = cursor.getString(responderIdColumn);
                }
                loadedEntity.setResponderId(responderId);
                String channel;
                if (cursor.isNull(channelColumn)) {
                    channel = null;
                }
                else {
                    channel = cursor.getString(channelColumn);
                }
                loadedEntity.setChannel(channel);
                String content;
                if (cursor.isNull(contentColumn)) {
                    content = null;
                }
                else {
                    content = cursor.getString(contentColumn);
                }
                loadedEntity.setContent(content);
                String ticketId;
                if (cursor.isNull(ticketIdColumn)) {
                    ticketId = null;
                }
                else {
                    ticketId = cursor.getString(ticketIdColumn);
                }
                loadedEntity.setTicketId(ticketId);
                String fromEmail;
                if (cursor.isNull(fromEmailColumn)) {
                    fromEmail = null;
                }
                else {
                    fromEmail = cursor.getString(fromEmailColumn);
                }
                loadedEntity.setFromEmail(fromEmail);
                // Raw int copy, as in getTicketThreads.
                loadedEntity.setHasAttachVal(cursor.getInt(hasAttachColumn));
                String responderName;
                if (cursor.isNull(responderNameColumn)) {
                    responderName = null;
                }
                else {
                    responderName = cursor.getString(responderNameColumn);
                }
                loadedEntity.setResponderName(responderName);
                String responderURL;
                if (cursor.isNull(responderPhotoUrlColumn)) {
                    responderURL = null;
                }
                else {
                    responderURL = cursor.getString(responderPhotoUrlColumn);
                }
                loadedEntity.setResponderURL(responderURL);
                String type;
                if (cursor.isNull(typeColumn)) {
                    type = null;
                }
                else {
                    type = cursor.getString(typeColumn);
                }
                loadedEntity.setType(type);
                String attachmentsString;
                if (cursor.isNull(attachmentColumn)) {
                    attachmentsString = null;
                }
                else {
                    attachmentsString = cursor.getString(attachmentColumn);
                }
                loadedEntity.setAttachmentsString(attachmentsString);
                ticketThreadEntity = loadedEntity;
            }
            return ticketThreadEntity;
        }
        finally {
            // Both run even when a column lookup throws, so the cursor is closed and the query
            // returned to Room's pool on every path.
            cursor.close();
            query.release();
        }
    }

    /**
     * Builds every helper on the same database it stores, so statements run by the helpers take
     * part in the transactions this class begins. The constructor itself does no database work.
     */
    public TicketThreadDAOImpl(final RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new TicketThreadInsertionAdapter(database);
        this.updateAdapter = new TicketThreadUpdateAdapter(database);
        this.deleteByTicketIdStatement = new DeleteTicketThreadsByTicketIdStatement(database);
        this.deleteAllStatement = new DeleteAllTicketThreadsStatement(database);
    }
}
