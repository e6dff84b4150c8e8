/*
 * Reads and writes TicketCommentEntity rows in the DeskTicketComment table through one shared
 * RoomDatabase, an insert adapter, an update adapter and three reusable delete statements, all
 * built in the constructor. Each write opens a transaction, does its work, marks the transaction
 * successful and ends it in finally, so a thrown exception rolls the change back. Each delete
 * borrows its compiled statement, binds the id at placeholder 1 and gives the statement back after
 * the transaction ends. The two queries borrow a pooled RoomSQLiteQuery, map each column to an
 * entity setter, and close the cursor and release the query in finally.
 */
package com.zoho.desk.asap.asap_tickets.localdata;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.zoho.desk.asap.asap_tickets.entities.TicketCommentEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Concrete TicketCommentDAO: ticketCommentsSync delegates to the parent, and every other override
 * runs its own SQL.
 */
public final class TicketCommentDaoImpl extends TicketCommentDAO {
    /**
     * Shared by every adapter and statement below; all transactions and queries in this class go
     * through it.
     */
    public final RoomDatabase database;
    /**
     * Each delete statement reuses one compiled statement when it is free; between acquire and
     * release, only the borrowing caller holds it.
     */
    public final DeleteAllTicketCommentsStatement deleteAllStatement;
    public final DeleteTicketCommentByCommentIdStatement deleteByCommentIdStatement;
    public final DeleteTicketCommentsByTicketIdStatement deleteByTicketIdStatement;
    /**
     * Binds entities and executes the inserts for insertTicketComment and insertTicketComments.
     */
    public final DeskTicketCommentInsertionAdapter insertionAdapter;
    /**
     * Rewrites every column of the row whose _id matches the entity's rowId.
     */
    public final TicketCommentUpdateAdapter updateAdapter;

    /**
     * All adapters are built on the same database on which this class opens its transactions.
     */
    public TicketCommentDaoImpl(RoomDatabase __db) {
        this.database = __db;
        this.insertionAdapter = new DeskTicketCommentInsertionAdapter(__db);
        this.updateAdapter = new TicketCommentUpdateAdapter(__db);
        this.deleteByTicketIdStatement = new DeleteTicketCommentsByTicketIdStatement(__db);
        this.deleteAllStatement = new DeleteAllTicketCommentsStatement(__db);
        this.deleteByCommentIdStatement = new DeleteTicketCommentByCommentIdStatement(__db);
    }

    @Override
    public final void insertTicketComment(TicketCommentEntity entity) {
        // This is Room's check that this blocking write is not made from inside a suspending
        // (coroutine) transaction.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            insertionAdapter.insert(entity);
            // Without this mark, endTransaction in finally rolls the insert back, which is exactly
            // what happens when insert throws.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public final void insertTicketComments(List comments) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // Inserts the elements one by one inside a single transaction, so a failure partway
            // through, say on the third of five comments, also rolls back the first two; an empty
            // list writes nothing.
            insertionAdapter.insert(comments);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public final void updateTicketComment(TicketCommentEntity entity) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // Binds the entity into the UPDATE and runs it; the affected-row count that handle
            // returns is dropped, so an entity whose rowId matches no row is a silent no-op.
            updateAdapter.handle(entity);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public final void ticketCommentsSync(String ticketId, ArrayList comments) {
        // Wraps the inherited sync in one transaction, so all of its writes commit together or, if
        // the parent throws, none do; unlike the other writes, this method makes no
        // suspending-transaction check first.
        database.beginTransaction();
        try {
            super.ticketCommentsSync(ticketId, comments);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public final void deleteTicketComments(String ticketId) {
        database.assertNotSuspendingTransaction();
        // The statement is borrowed before the transaction and given back only after the
        // transaction ends in finally, so it stays held while it runs.
        SupportSQLiteStatement _stmt = deleteByTicketIdStatement.acquire();
        // A null ticketId is bound as SQL NULL; because ticketId= NULL is never true, that call
        // deletes no rows.
        if (ticketId == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, ticketId);
        }
        database.beginTransaction();
        try {
            // executes the delete
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteByTicketIdStatement.release(_stmt);
        }
    }

    @Override
    public final void deleteTicketComments() {
        database.assertNotSuspendingTransaction();
        // Clears the whole table, with no argument to bind, in the same acquire, transaction and
        // release order as the other deletes.
        SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteAllStatement.release(_stmt);
        }
    }

    @Override
    public final void deleteTicketComment(String commentId) {
        database.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = deleteByCommentIdStatement.acquire();
        // As in the ticket variant, a null commentId binds NULL and removes nothing.
        if (commentId == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, commentId);
        }
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteByCommentIdStatement.release(_stmt);
        }
    }

    @Override
    public final TicketCommentEntity getTicketComment(String commentId) {
        // Borrows a pooled query sized for one argument; release in finally returns it to the
        // pool, so it must not be used after this method returns.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM DeskTicketComment WHERE commentId = ?", 1);
        // Binding NULL here makes the query match no row, so a null commentId yields a null
        // result.
        if (commentId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, commentId);
        }
        database.assertNotSuspendingTransaction();
        // runs the query and returns its cursor
        Cursor _cursor = DBUtil.query(database, _statement, false, null);
        TicketCommentEntity _result;
        try {
            // column indices, throwing if a column is missing
            int _columnIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            int _columnIndexOfCommenterId = CursorUtil.getColumnIndexOrThrow(_cursor, "commenterId");
            int _columnIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
            int _columnIndexOfCommentId = CursorUtil.getColumnIndexOrThrow(_cursor, "commentId");
            int _columnIndexOfCommentedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "commentedTime");
            int _columnIndexOfDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "direction");
            int _columnIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modifiedTime");
            int _columnIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            int _columnIndexOfTicketId = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketId");
            int _columnIndexOfCommenterName = CursorUtil.getColumnIndexOrThrow(_cursor, "commenterName");
            int _columnIndexOfCommenterPhotoURL = CursorUtil.getColumnIndexOrThrow(_cursor, "commenterPhotoURL");
            // The names differ between column and setter here: attachment feeds
            // setAttachmentsString, and commentId feeds setId, so match each by its column, not by
            // the field name.
            int _columnIndexOfAttachmentsString = CursorUtil.getColumnIndexOrThrow(_cursor, "attachment");
            // Only the first row is read: if several rows share the commentId, the rest are
            // ignored, and an empty cursor gives null.
            if (_cursor.moveToFirst()) {
                _result = new TicketCommentEntity();
                // _id is read with getInt and no null check, while each text column turns SQL NULL
                // into Java null.
                _result.setRowId(_cursor.getInt(_columnIndexOfRowId));
                _result.setCommenterId(_cursor.isNull(_columnIndexOfCommenterId) ? null : _cursor.getString(_columnIndexOfCommenterId));
                _result.setContent(_cursor.isNull(_columnIndexOfContent) ? null : _cursor.getString(_columnIndexOfContent));
                _result.setId(_cursor.isNull(_columnIndexOfCommentId) ? null : _cursor.getString(_columnIndexOfCommentId));
                _result.setCommentedTime(_cursor.isNull(_columnIndexOfCommentedTime) ? null : _cursor.getString(_columnIndexOfCommentedTime));
                _result.setDirection(_cursor.isNull(_columnIndexOfDirection) ? null : _cursor.getString(_columnIndexOfDirection));
                _result.setModifiedTime(_cursor.isNull(_columnIndexOfModifiedTime) ? null : _cursor.getString(_columnIndexOfModifiedTime));
                _result.setType(_cursor.isNull(_columnIndexOfType) ? null : _cursor.getString(_columnIndexOfType));
                _result.setTicketId(_cursor.isNull(_columnIndexOfTicketId) ? null : _cursor.getString(_columnIndexOfTicketId));
                _result.setCommenterName(_cursor.isNull(_columnIndexOfCommenterName) ? null : _cursor.getString(_columnIndexOfCommenterName));
                _result.setCommenterPhotoURL(_cursor.isNull(_columnIndexOfCommenterPhotoURL) ? null : _cursor.getString(_columnIndexOfCommenterPhotoURL));
                _result.setAttachmentsString(_cursor.isNull(_columnIndexOfAttachmentsString) ? null : _cursor.getString(_columnIndexOfAttachmentsString));
            } else {
                _result = null;
            }
        } finally {
            // Runs even when a column lookup throws, so neither the cursor nor the pooled query is
            // leaked.
            _cursor.close();
            _statement.release();
        }
        return _result;
    }

    @Override
    public final List<TicketCommentEntity> getTicketComments(String ticketId) {
        // Uses the same pooled single-argument query pattern as getTicketComment, filtered by
        // ticketId.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM DeskTicketComment WHERE ticketId = ?", 1);
        if (ticketId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, ticketId);
        }
        database.assertNotSuspendingTransaction();
        // The query has no ORDER BY, so the list follows whatever order SQLite returns the rows
        // in.
        Cursor _cursor = DBUtil.query(database, _statement, false, null);
        ArrayList<TicketCommentEntity> _result;
        try {
            int _columnIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            int _columnIndexOfCommenterId = CursorUtil.getColumnIndexOrThrow(_cursor, "commenterId");
            int _columnIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
            int _columnIndexOfCommentId = CursorUtil.getColumnIndexOrThrow(_cursor, "commentId");
            int _columnIndexOfCommentedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "commentedTime");
            int _columnIndexOfDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "direction");
            int _columnIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modifiedTime");
            int _columnIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            int _columnIndexOfTicketId = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketId");
            int _columnIndexOfCommenterName = CursorUtil.getColumnIndexOrThrow(_cursor, "commenterName");
            int _columnIndexOfCommenterPhotoURL = CursorUtil.getColumnIndexOrThrow(_cursor, "commenterPhotoURL");
            int _columnIndexOfAttachmentsString = CursorUtil.getColumnIndexOrThrow(_cursor, "attachment");
            // Presized to the row count; when no row matches, a null ticketId included, the method
            // returns an empty list rather than null.
            _result = new ArrayList<>(_cursor.getCount());
            // moveToNext starts from before the first row, so the loop visits each row exactly
            // once.
            while (_cursor.moveToNext()) {
                TicketCommentEntity _item = new TicketCommentEntity();
                _item.setRowId(_cursor.getInt(_columnIndexOfRowId));
                _item.setCommenterId(_cursor.isNull(_columnIndexOfCommenterId) ? null : _cursor.getString(_columnIndexOfCommenterId));
                _item.setContent(_cursor.isNull(_columnIndexOfContent) ? null : _cursor.getString(_columnIndexOfContent));
                _item.setId(_cursor.isNull(_columnIndexOfCommentId) ? null : _cursor.getString(_columnIndexOfCommentId));
                _item.setCommentedTime(_cursor.isNull(_columnIndexOfCommentedTime) ? null : _cursor.getString(_columnIndexOfCommentedTime));
                _item.setDirection(_cursor.isNull(_columnIndexOfDirection) ? null : _cursor.getString(_columnIndexOfDirection));
                _item.setModifiedTime(_cursor.isNull(_columnIndexOfModifiedTime) ? null : _cursor.getString(_columnIndexOfModifiedTime));
                _item.setType(_cursor.isNull(_columnIndexOfType) ? null : _cursor.getString(_columnIndexOfType));
                _item.setTicketId(_cursor.isNull(_columnIndexOfTicketId) ? null : _cursor.getString(_columnIndexOfTicketId));
                _item.setCommenterName(_cursor.isNull(_columnIndexOfCommenterName) ? null : _cursor.getString(_columnIndexOfCommenterName));
                _item.setCommenterPhotoURL(_cursor.isNull(_columnIndexOfCommenterPhotoURL) ? null : _cursor.getString(_columnIndexOfCommenterPhotoURL));
                _item.setAttachmentsString(_cursor.isNull(_columnIndexOfAttachmentsString) ? null : _cursor.getString(_columnIndexOfAttachmentsString));
                _result.add(_item);
            }
        } finally {
            _cursor.close();
            _statement.release();
        }
        return _result;
    }
}
