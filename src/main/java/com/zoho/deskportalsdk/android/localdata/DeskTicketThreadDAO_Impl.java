/*
 * Persists ticket thread records in the DeskTicketThread table through Room and reads them back as
 * DeskTicketThreadResponse objects. The constructor builds an insert adapter, an update adapter
 * and two delete statements once, and every write method reuses them inside its own transaction on
 * the shared database. The two query methods run a SELECT and copy each row into a new response
 * object column by column. The insert and update binders and both readers handle the same 18
 * columns with the same conversions, so a column change must be made in all four places.
 */
package com.zoho.deskportalsdk.android.localdata;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import androidx.sqlite.db.SupportSQLiteStatement;

import com.zoho.deskportalsdk.android.network.DeskTicketThreadResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO bound to a single RoomDatabase; all SQL here targets the DeskTicketThread table.
 */
@SuppressWarnings("unchecked")
public class DeskTicketThreadDAO_Impl extends DeskTicketThreadDAO {
    /**
     * Database handle shared by every adapter, statement and query below; transactions are opened
     * and closed on it.
     */
    private final RoomDatabase __db;
    /**
     * Built once and reused by insertThread and insertThreads, so the INSERT text is compiled once
     * per adapter rather than per call.
     */
    private final EntityInsertionAdapter __insertionAdapterOfDeskTicketThreadResponse;
    /**
     * Used only by updateThread; its handle call returns how many rows the keyed UPDATE changed.
     */
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfDeskTicketThreadResponse;
    /**
     * Pooled DELETE statement for one ticket; it must be released after each acquire, which
     * deleteThreadsByTicketId does in its finally block.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteByTicketId;
    /**
     * Pooled DELETE statement with no WHERE clause, used by deleteAllThreads.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;
    /**
     * Only sets up statement builders; no SQL runs until a DAO method is called.
     */
    public DeskTicketThreadDAO_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfDeskTicketThreadResponse = new EntityInsertionAdapter<DeskTicketThreadResponse>(__db) {
            @Override
            public String createQuery() {
                // Placeholders are numbered left to right and bind below fills them in that order.
                // nullif(?, 0) turns an index of 0 into NULL, for example 0 becomes NULL while 7
                // stays 7, so an unset index is never stored as 0. OR REPLACE makes a row with a
                // clashing key overwrite the stored one instead of failing.
                return "INSERT OR REPLACE INTO `DeskTicketThread`(`_id`,`threadId`,`summary`,`isDraft`,`createdTime`,`direction`,`responderId`,`channel`,`content`,`ticketId`,`fromEmail`,`hasAttach`,`responderName`,`responderPhotoURL`,`type`,`attachment`,`isShowing`,`isLoaded`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
            @Override
            public void bind(SupportSQLiteStatement stmt, DeskTicketThreadResponse value) {
                // Slot 1 is the _id value that nullif in the query compares with 0.
                stmt.bindLong(1, value.getIndex());
                if (value.getId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getId());
                }
                if (value.getSummary() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getSummary());
                }
                // SQLite has no boolean type, so flags are stored as 1 or 0 and the readers turn
                // any non-zero value back into true.
                final int _tmp;
                _tmp = value.isDraft() ? 1 : 0;
                stmt.bindLong(4, _tmp);
                if (value.getCreatedTime() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getCreatedTime());
                }
                if (value.getDirection() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getDirection());
                }
                if (value.getResponderId() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getResponderId());
                }
                if (value.getChannel() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getChannel());
                }
                if (value.getContent() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getContent());
                }
                // ticketId is a primitive long and is always bound, so it is never NULL;
                // deleteThreadsByTicketId and getThreadsByTicketId filter on it.
                stmt.bindLong(10, value.getTicketId());
                if (value.getFromEmail() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getFromEmail());
                }
                // The attach flag is stored as the int the getter returns, not as 0/1, and
                // getThreadsByTicketId reads it back unchanged.
                stmt.bindLong(12, value.getAttachFlag());
                if (value.getResponderName() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getResponderName());
                }
                if (value.getResponderEmail() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getResponderEmail());
                }
                if (value.getType() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getType());
                }
                if (value.getAttachmentsJson() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getAttachmentsJson());
                }
                // isShowing and isLoaded use the same 1/0 encoding as isDraft, in slots 17 and 18.
                final int _tmp_1;
                _tmp_1 = value.isShowing() ? 1 : 0;
                stmt.bindLong(17, _tmp_1);
                final int _tmp_2;
                _tmp_2 = value.isLoaded() ? 1 : 0;
                stmt.bindLong(18, _tmp_2);
            }
        };
        this.__updateAdapterOfDeskTicketThreadResponse = new EntityDeletionOrUpdateAdapter<DeskTicketThreadResponse>(__db) {
            @Override
            public String createQuery() {
                // Sets all 18 columns, including _id, on the row whose _id equals the 19th
                // placeholder. Because _id is matched as bound, with no nullif, an object whose
                // index matches no row updates nothing and handle returns 0.
                return "UPDATE OR REPLACE `DeskTicketThread` SET `_id` = ?,`threadId` = ?,`summary` = ?,`isDraft` = ?,`createdTime` = ?,`direction` = ?,`responderId` = ?,`channel` = ?,`content` = ?,`ticketId` = ?,`fromEmail` = ?,`hasAttach` = ?,`responderName` = ?,`responderPhotoURL` = ?,`type` = ?,`attachment` = ?,`isShowing` = ?,`isLoaded` = ? WHERE `_id` = ?";
            }
            @Override
            public void bind(SupportSQLiteStatement stmt, DeskTicketThreadResponse value) {
                // Slots 1 to 18 must stay in the same order as the SET list above; slot 19 is
                // bound last for the WHERE key.
                stmt.bindLong(1, value.getIndex());
                if (value.getId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getId());
                }
                if (value.getSummary() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getSummary());
                }
                final int _tmp;
                _tmp = value.isDraft() ? 1 : 0;
                stmt.bindLong(4, _tmp);
                if (value.getCreatedTime() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getCreatedTime());
                }
                if (value.getDirection() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getDirection());
                }
                if (value.getResponderId() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getResponderId());
                }
                if (value.getChannel() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getChannel());
                }
                if (value.getContent() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getContent());
                }
                stmt.bindLong(10, value.getTicketId());
                if (value.getFromEmail() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getFromEmail());
                }
                stmt.bindLong(12, value.getAttachFlag());
                if (value.getResponderName() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getResponderName());
                }
                if (value.getResponderEmail() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getResponderEmail());
                }
                if (value.getType() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getType());
                }
                if (value.getAttachmentsJson() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getAttachmentsJson());
                }
                final int _tmp_1;
                _tmp_1 = value.isShowing() ? 1 : 0;
                stmt.bindLong(17, _tmp_1);
                final int _tmp_2;
                _tmp_2 = value.isLoaded() ? 1 : 0;
                stmt.bindLong(18, _tmp_2);
                // Primary key for the WHERE clause
                stmt.bindLong(19, value.getIndex());
            }
        };
        // Bound per call with a ticket id in placeholder 1; deletes every row of that ticket,
        // including none when no row matches.
        this.__preparedStmtOfDeleteByTicketId = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM DeskTicketThread WHERE ticketId= ?";
                return _query;
            }
        };
        // No placeholders, so nothing is bound before executing it.
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM DeskTicketThread";
                return _query;
            }
        };
    }

    /**
     * One row per call. Its own transaction makes the write atomic; if the insert throws,
     * setTransactionSuccessful is skipped and endTransaction rolls it back.
     */
    @Override
    public void insertThread(final DeskTicketThreadResponse thread) {
        // Begin, mark successful, end in finally: this order is what commits on success and rolls
        // back on any exception.
        __db.beginTransaction();
        try {
            __insertionAdapterOfDeskTicketThreadResponse.insert(thread);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * All rows go in one transaction, so either every element is written or, if one fails, none
     * are. An empty list begins and commits a transaction with no changes.
     */
    @Override
    public void insertThreads(final List<DeskTicketThreadResponse> threads) {
        __db.beginTransaction();
        try {
            // Each element is bound through the same adapter; elements with equal nonzero _id
            // replace earlier ones because of INSERT OR REPLACE.
            __insertionAdapterOfDeskTicketThreadResponse.insert(threads);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Wraps the base-class logic so that all its writes commit together. Transactions on this
     * database nest, so any inner DAO calls it makes join this outer transaction and commit only
     * when this one ends successfully.
     */
    @Override
    public void replaceThreads(final long ticketId, final ArrayList<DeskTicketThreadResponse> threads) {
        // Runs the base implementation inside a single transaction
        __db.beginTransaction();
        try {
            // If the base method throws, the success mark is never set and every change it made
            // since beginTransaction is rolled back.
            super.replaceThreads(ticketId, threads);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Returns the number of rows updated, 0 or 1 for a single object keyed by _id, and 0 when no
     * stored row has that index.
     */
    @Override
    public int updateThread(final DeskTicketThreadResponse thread) {
        __db.beginTransaction();
        try {
            int _total = 0;
            // Adds the row count reported by the adapter; the running total would also serve
            // several handle calls in the same transaction.
            _total += __updateAdapterOfDeskTicketThreadResponse.handle(thread);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Removes every thread of one ticket. A ticket with no rows is not an error: the DELETE simply
     * affects nothing.
     */
    @Override
    public void deleteThreadsByTicketId(final long ticketId) {
        // acquire hands out a compiled statement that may be shared; it is returned to the pool in
        // the finally block so a later call can reuse it.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByTicketId.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            _stmt.bindLong(_argIndex, ticketId);
            // The affected-row count is discarded, so callers cannot tell how many rows were
            // removed.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Released after endTransaction, and even when binding or executing throws, so the
            // pooled statement is never leaked.
            __preparedStmtOfDeleteByTicketId.release(_stmt);
        }
    }

    /**
     * Clears the whole table for all tickets in one transaction, using the same acquire, execute
     * and release pattern as deleteThreadsByTicketId.
     */
    @Override
    public void deleteAllThreads() {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    /**
     * Returns every stored thread of one ticket in the order SQLite yields them, as a new list; it
     * is empty, never null, when the ticket has no rows. Runs without an explicit transaction.
     */
    @Override
    public List<DeskTicketThreadResponse> getThreadsByTicketId(final long ticketId) {
        final String _sql = "SELECT * FROM DeskTicketThread WHERE ticketId = ?";
        // Takes a pooled query object sized for one argument; it is released in the finally block
        // after the cursor is closed.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, ticketId);
        // The cursor must be closed on every path, which the finally block guarantees even if
        // mapping a row throws.
        final Cursor _cursor = __db.query(_statement);
        try {
            // Column positions are looked up once before the loop; getColumnIndexOrThrow throws if
            // the table lacks a named column, for example after a schema change.
            final int _cursorIndexOfIndex = _cursor.getColumnIndexOrThrow("_id");
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("threadId");
            final int _cursorIndexOfSummary = _cursor.getColumnIndexOrThrow("summary");
            final int _cursorIndexOfIsDraft = _cursor.getColumnIndexOrThrow("isDraft");
            final int _cursorIndexOfCreatedTime = _cursor.getColumnIndexOrThrow("createdTime");
            final int _cursorIndexOfDirection = _cursor.getColumnIndexOrThrow("direction");
            final int _cursorIndexOfResponderId = _cursor.getColumnIndexOrThrow("responderId");
            final int _cursorIndexOfChannel = _cursor.getColumnIndexOrThrow("channel");
            final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
            final int _cursorIndexOfTicketId = _cursor.getColumnIndexOrThrow("ticketId");
            final int _cursorIndexOfFromEmail = _cursor.getColumnIndexOrThrow("fromEmail");
            final int _cursorIndexOfAttachFlag = _cursor.getColumnIndexOrThrow("hasAttach");
            final int _cursorIndexOfResponderName = _cursor.getColumnIndexOrThrow("responderName");
            final int _cursorIndexOfResponderPhotoURL = _cursor.getColumnIndexOrThrow("responderPhotoURL");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfAttachmentsJson = _cursor.getColumnIndexOrThrow("attachment");
            final int _cursorIndexOfIsShowing = _cursor.getColumnIndexOrThrow("isShowing");
            final int _cursorIndexOfIsLoaded = _cursor.getColumnIndexOrThrow("isLoaded");
            // Pre-sized with the row count, so a ticket with 5 rows allocates room for exactly 5
            // items.
            final List<DeskTicketThreadResponse> _result = new ArrayList<DeskTicketThreadResponse>(_cursor.getCount());
            // Each pass builds a fresh object, so returned items share no state with one another
            // or with the cursor.
            while (_cursor.moveToNext()) {
                final DeskTicketThreadResponse _item;
                _item = new DeskTicketThreadResponse();
                // _id is read as an int although it was bound as a long.
                _item.setIndex(_cursor.getInt(_cursorIndexOfIndex));
                final String _tmpId;
                // String columns stored as NULL come back as null, matching the bindNull branches
                // on write.
                _tmpId = _cursor.getString(_cursorIndexOfId);
                _item.setId(_tmpId);
                final String _tmpSummary;
                _tmpSummary = _cursor.getString(_cursorIndexOfSummary);
                _item.setSummary(_tmpSummary);
                final boolean _tmpIsDraft;
                final int _tmp;
                // Reverses the 1/0 encoding: 0 gives false, and 1 or any other non-zero value
                // gives true.
                _tmp = _cursor.getInt(_cursorIndexOfIsDraft);
                _tmpIsDraft = _tmp != 0;
                _item.setDraft(_tmpIsDraft);
                final String _tmpCreatedTime;
                _tmpCreatedTime = _cursor.getString(_cursorIndexOfCreatedTime);
                _item.setCreatedTime(_tmpCreatedTime);
                final String _tmpDirection;
                _tmpDirection = _cursor.getString(_cursorIndexOfDirection);
                _item.setDirection(_tmpDirection);
                final String _tmpResponderId;
                _tmpResponderId = _cursor.getString(_cursorIndexOfResponderId);
                _item.setResponderId(_tmpResponderId);
                final String _tmpChannel;
                _tmpChannel = _cursor.getString(_cursorIndexOfChannel);
                _item.setChannel(_tmpChannel);
                final String _tmpContent;
                _tmpContent = _cursor.getString(_cursorIndexOfContent);
                _item.setContent(_tmpContent);
                final long _tmpTicketId;
                _tmpTicketId = _cursor.getLong(_cursorIndexOfTicketId);
                _item.setTicketId(_tmpTicketId);
                final String _tmpFromEmail;
                _tmpFromEmail = _cursor.getString(_cursorIndexOfFromEmail);
                _item.setFromEmail(_tmpFromEmail);
                final int _tmpAttachFlag;
                _tmpAttachFlag = _cursor.getInt(_cursorIndexOfAttachFlag);
                _item.setAttachFlag(_tmpAttachFlag);
                final String _tmpResponderName;
                _tmpResponderName = _cursor.getString(_cursorIndexOfResponderName);
                _item.setResponderName(_tmpResponderName);
                final String _tmpResponderPhotoURL;
                _tmpResponderPhotoURL = _cursor.getString(_cursorIndexOfResponderPhotoURL);
                _item.setResponderEmail(_tmpResponderPhotoURL);
                final String _tmpType;
                _tmpType = _cursor.getString(_cursorIndexOfType);
                _item.setType(_tmpType);
                final String _tmpAttachmentsJson;
                _tmpAttachmentsJson = _cursor.getString(_cursorIndexOfAttachmentsJson);
                _item.setAttachmentsJson(_tmpAttachmentsJson);
                final boolean _tmpIsShowing;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsShowing);
                _tmpIsShowing = _tmp_1 != 0;
                _item.setShowing(_tmpIsShowing);
                final boolean _tmpIsLoaded;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsLoaded);
                _tmpIsLoaded = _tmp_2 != 0;
                _item.setLoaded(_tmpIsLoaded);
                _result.add(_item);
            }
            // Returned before the finally block runs, so the list is complete before the cursor is
            // closed.
            return _result;
        } finally {
            // Closing the cursor before releasing the statement returns the pooled query only
            // after nothing reads from it any more.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Looks up one thread by the threadId column and returns null when no row matches. If several
     * rows share that threadId, only the first row the cursor yields is mapped and the rest are
     * ignored.
     */
    @Override
    public DeskTicketThreadResponse getThreadById(final long threadId) {
        final String _sql = "SELECT * FROM DeskTicketThread WHERE threadId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // The argument is bound as a long, while the insert adapter writes threadId from a String
        // getter.
        _statement.bindLong(_argIndex, threadId);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfIndex = _cursor.getColumnIndexOrThrow("_id");
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("threadId");
            final int _cursorIndexOfSummary = _cursor.getColumnIndexOrThrow("summary");
            final int _cursorIndexOfIsDraft = _cursor.getColumnIndexOrThrow("isDraft");
            final int _cursorIndexOfCreatedTime = _cursor.getColumnIndexOrThrow("createdTime");
            final int _cursorIndexOfDirection = _cursor.getColumnIndexOrThrow("direction");
            final int _cursorIndexOfResponderId = _cursor.getColumnIndexOrThrow("responderId");
            final int _cursorIndexOfChannel = _cursor.getColumnIndexOrThrow("channel");
            final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
            final int _cursorIndexOfTicketId = _cursor.getColumnIndexOrThrow("ticketId");
            final int _cursorIndexOfFromEmail = _cursor.getColumnIndexOrThrow("fromEmail");
            final int _cursorIndexOfAttachFlag = _cursor.getColumnIndexOrThrow("hasAttach");
            final int _cursorIndexOfResponderName = _cursor.getColumnIndexOrThrow("responderName");
            final int _cursorIndexOfResponderPhotoURL = _cursor.getColumnIndexOrThrow("responderPhotoURL");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfAttachmentsJson = _cursor.getColumnIndexOrThrow("attachment");
            final int _cursorIndexOfIsShowing = _cursor.getColumnIndexOrThrow("isShowing");
            final int _cursorIndexOfIsLoaded = _cursor.getColumnIndexOrThrow("isLoaded");
            final DeskTicketThreadResponse _result;
            // moveToFirst is false on an empty result, which selects the null branch instead of
            // reading from an invalid row.
            if(_cursor.moveToFirst()) {
                _result = new DeskTicketThreadResponse();
                _result.setIndex(_cursor.getInt(_cursorIndexOfIndex));
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                _result.setId(_tmpId);
                final String _tmpSummary;
                _tmpSummary = _cursor.getString(_cursorIndexOfSummary);
                _result.setSummary(_tmpSummary);
                final boolean _tmpIsDraft;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsDraft);
                _tmpIsDraft = _tmp != 0;
                _result.setDraft(_tmpIsDraft);
                final String _tmpCreatedTime;
                _tmpCreatedTime = _cursor.getString(_cursorIndexOfCreatedTime);
                _result.setCreatedTime(_tmpCreatedTime);
                final String _tmpDirection;
                _tmpDirection = _cursor.getString(_cursorIndexOfDirection);
                _result.setDirection(_tmpDirection);
                final String _tmpResponderId;
                _tmpResponderId = _cursor.getString(_cursorIndexOfResponderId);
                _result.setResponderId(_tmpResponderId);
                final String _tmpChannel;
                _tmpChannel = _cursor.getString(_cursorIndexOfChannel);
                _result.setChannel(_tmpChannel);
                final String _tmpContent;
                _tmpContent = _cursor.getString(_cursorIndexOfContent);
                _result.setContent(_tmpContent);
                final long _tmpTicketId;
                _tmpTicketId = _cursor.getLong(_cursorIndexOfTicketId);
                _result.setTicketId(_tmpTicketId);
                final String _tmpFromEmail;
                _tmpFromEmail = _cursor.getString(_cursorIndexOfFromEmail);
                _result.setFromEmail(_tmpFromEmail);
                final int _tmpAttachFlag;
                _tmpAttachFlag = _cursor.getInt(_cursorIndexOfAttachFlag);
                _result.setAttachFlag(_tmpAttachFlag);
                final String _tmpResponderName;
                _tmpResponderName = _cursor.getString(_cursorIndexOfResponderName);
                _result.setResponderName(_tmpResponderName);
                final String _tmpResponderPhotoURL;
                _tmpResponderPhotoURL = _cursor.getString(_cursorIndexOfResponderPhotoURL);
                _result.setResponderEmail(_tmpResponderPhotoURL);
                final String _tmpType;
                _tmpType = _cursor.getString(_cursorIndexOfType);
                _result.setType(_tmpType);
                final String _tmpAttachmentsJson;
                _tmpAttachmentsJson = _cursor.getString(_cursorIndexOfAttachmentsJson);
                _result.setAttachmentsJson(_tmpAttachmentsJson);
                final boolean _tmpIsShowing;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsShowing);
                _tmpIsShowing = _tmp_1 != 0;
                _result.setShowing(_tmpIsShowing);
                final boolean _tmpIsLoaded;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsLoaded);
                _tmpIsLoaded = _tmp_2 != 0;
                _result.setLoaded(_tmpIsLoaded);
            } else {
                // Callers must check for null: a missing thread is reported this way, not by an
                // exception.
                _result = null;
            }
            return _result;
        } finally {
            // Runs on both the found and the not-found path, so the cursor and the pooled query
            // are always released.
            _cursor.close();
            _statement.release();
        }
    }
}
