/*
 * Persists ticket comments in the DeskTicketComment table with Room, mapping each
 * DeskTicketCommentResponse field to one column. The constructor compiles an insert adapter, an
 * update adapter and three shared delete statements. Each write method wraps its statement in a
 * transaction that commits only when execution reaches setTransactionSuccessful.
 * replaceTicketComments adds an outer transaction around the delete-then-insert inherited from
 * DeskTicketCommentDAO. The two readers run a SELECT through a pooled RoomSQLiteQuery, copy the
 * columns into new response objects, and close the cursor and release the query in finally.
 */
package com.zoho.deskportalsdk.android.localdata;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import androidx.sqlite.db.SupportSQLiteStatement;

import com.zoho.deskportalsdk.android.network.DeskTicketCommentResponse;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public class DeskTicketCommentDAO_Impl extends DeskTicketCommentDAO {
    // Shared by every adapter and method; all transactions and queries in this class go through
    // it.
    private final RoomDatabase database;

    // Built once and reused by both insert and insertAll.
    private final EntityInsertionAdapter insertionAdapter;

    private final EntityDeletionOrUpdateAdapter updateAdapter;

    // Each shared statement holds one compiled DELETE that a method borrows with acquire and hands
    // back with release.
    private final SharedSQLiteStatement deleteByTicketIdAdapter;

    private final SharedSQLiteStatement deleteByCommentIdAdapter;

    private final SharedSQLiteStatement deleteAllAdapter;

    // All adapters are created here, so every compiled statement is tied to the database passed
    // in.
    public DeskTicketCommentDAO_Impl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<DeskTicketCommentResponse>(database) {
            @Override
            public String createQuery() {
                // The placeholder order must match the bind method below, with 12 columns and 12
                // placeholders. nullif writes an index of 0 as NULL for _id, and OR REPLACE
                // overwrites a row that collides on a unique key instead of failing.
                return "INSERT OR REPLACE INTO `DeskTicketComment`(`_id`,`commenterId`,`content`,`commentId`,`commentedTime`,`direction`,`modifiedTime`,`type`,`ticketId`,`commenterName`,`commenterPhotoURL`,`attachment`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DeskTicketCommentResponse value) {


                // The index and ticketId are primitives and are always bound as numbers. Every other
                // field is text and binds NULL when unset.
                stmt.bindLong(1, value.getIndex());

                if (value.getCommenterId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getCommenterId());
                }


                if (value.getContent() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getContent());
                }


                // getId fills the commentId column (parameter 4), while the index fills _id
                // (parameter 1); the readers reverse this with setId and setIndex.
                if (value.getId() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getId());
                }


                if (value.getCommentedTime() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getCommentedTime());
                }


                if (value.getDirection() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getDirection());
                }


                if (value.getModifiedTime() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getModifiedTime());
                }


                if (value.getType() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getType());
                }

                stmt.bindLong(9, value.getTicketId());

                // Parameters 10 and 11 take getResponderName and getResponderEmail for the
                // commenterName and commenterPhotoURL columns, and the readers set them back
                // through setResponderName and setResponderEmail, so the pair round-trips
                // unchanged.
                if (value.getResponderName() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getResponderName());
                }


                if (value.getResponderEmail() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getResponderEmail());
                }


                // Attachments are stored as the single string returned by getAttachmentsJson, not
                // as separate rows.
                if (value.getAttachmentsJson() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getAttachmentsJson());
                }

            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<DeskTicketCommentResponse>(database) {
            @Override
            public String createQuery() {
                // Rewrites all 12 columns of the row whose _id equals the entity's index; OR
                // REPLACE resolves a unique-key clash by removing the conflicting row rather than
                // failing.
                return "UPDATE OR REPLACE `DeskTicketComment` SET `_id` = ?,`commenterId` = ?,`content` = ?,`commentId` = ?,`commentedTime` = ?,`direction` = ?,`modifiedTime` = ?,`type` = ?,`ticketId` = ?,`commenterName` = ?,`commenterPhotoURL` = ?,`attachment` = ? WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DeskTicketCommentResponse value) {


                // Parameters 1 to 12 use the same order and null handling as the insert adapter,
                // so a row written by either adapter has the same layout.
                stmt.bindLong(1, value.getIndex());

                if (value.getCommenterId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getCommenterId());
                }


                if (value.getContent() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getContent());
                }


                if (value.getId() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getId());
                }


                if (value.getCommentedTime() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getCommentedTime());
                }


                if (value.getDirection() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getDirection());
                }


                if (value.getModifiedTime() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getModifiedTime());
                }


                if (value.getType() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getType());
                }

                stmt.bindLong(9, value.getTicketId());

                if (value.getResponderName() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getResponderName());
                }


                if (value.getResponderEmail() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getResponderEmail());
                }


                if (value.getAttachmentsJson() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getAttachmentsJson());
                }

                // Parameter 13 is the WHERE key: with an index of 7, the statement updates the row
                // whose _id is 7 and keeps _id at 7 through parameter 1.
                stmt.bindLong(13, value.getIndex());

            }
        };
        this.deleteByTicketIdAdapter = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                String query = "DELETE FROM DeskTicketComment WHERE ticketId= ?";
                return query;
            }
        };
        this.deleteByCommentIdAdapter = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                String query = "DELETE FROM DeskTicketComment WHERE commentId= ?";
                return query;
            }
        };
        this.deleteAllAdapter = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                String query = "DELETE FROM DeskTicketComment";
                return query;
            }
        };
    }

    @Override
    public void insert(final DeskTicketCommentResponse responseFiles) {
        database.beginTransaction();
        try {
            // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls
            // the insert back.
            insertionAdapter.insert(responseFiles);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void insertAll(final List<DeskTicketCommentResponse> ticketCommentResponseList) {
        this.database.beginTransaction();
        try {
            // The whole list is inserted in one transaction, so if any element fails, none of the
            // list is kept.
            this.insertionAdapter.insert(ticketCommentResponseList);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void update(final DeskTicketCommentResponse ticketCommentResponse) {
        this.database.beginTransaction();
        try {
            // handle runs the UPDATE for this one entity; if no row has its index as _id, nothing
            // changes and no error is raised.
            this.updateAdapter.handle(ticketCommentResponse);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void deleteByTicketId(long ticket_id) {
        // Borrowed before the transaction and released in finally after it ends, so the shared
        // statement is returned even when the delete throws.
        final SupportSQLiteStatement stmt = this.deleteByTicketIdAdapter.acquire();
        this.database.beginTransaction();
        try {
            // Binding happens inside try, so a bind failure still reaches release in finally.
            stmt.bindLong(1, ticket_id);
            stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteByTicketIdAdapter.release(stmt);
        }
    }

    @Override
    public void deleteByCommentId(long comment_id) {
        // Same acquire, bind and release pattern as deleteByTicketId, keyed on the commentId
        // column instead.
        final SupportSQLiteStatement stmt = this.deleteByCommentIdAdapter.acquire();
        this.database.beginTransaction();
        try {
            stmt.bindLong(1, comment_id);
            stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteByCommentIdAdapter.release(stmt);
        }
    }

    @Override
    public void deleteAll() {
        // Removes every comment of every ticket, using the same borrow-and-release pattern as the
        // other deletes.
        final SupportSQLiteStatement stmt = this.deleteAllAdapter.acquire();
        this.database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteAllAdapter.release(stmt);
        }
    }

    @Override
    public void replaceTicketComments(long ticket_id, ArrayList<DeskTicketCommentResponse> new_comments_list) {
        // Opening a transaction here makes the inherited delete and insert one unit. The nested
        // transactions in deleteByTicketId and insertAll join this one, so if the insert fails,
        // the rollback restores the ticket's old comments.
        this.database.beginTransaction();
        try {
            super.replaceTicketComments(ticket_id, new_comments_list);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public List<DeskTicketCommentResponse> getByTicketId(long ticket_id) {
        // Matching rows are returned in whatever order SQLite yields them, because no ORDER BY is
        // applied.
        final String sql = "SELECT * FROM DeskTicketComment WHERE ticketId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, ticket_id);
        Cursor _cursor = database.query(_statement);

        try {
            // Indexes are resolved once before iterating, so a missing column throws before any
            // row is read.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
            final int _cursorIndexOfCommenterId = _cursor.getColumnIndexOrThrow("commenterId");
            final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
            final int _cursorIndexOfCommentId = _cursor.getColumnIndexOrThrow("commentId");
            final int _cursorIndexOfCommentedTime = _cursor.getColumnIndexOrThrow("commentedTime");
            final int _cursorIndexOfDirection = _cursor.getColumnIndexOrThrow("direction");
            final int _cursorIndexOfModifiedTime = _cursor.getColumnIndexOrThrow("modifiedTime");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfTicketId = _cursor.getColumnIndexOrThrow("ticketId");
            final int _cursorIndexOfCommenterName = _cursor.getColumnIndexOrThrow("commenterName");
            final int _cursorIndexOfCommenterPhotoURL = _cursor.getColumnIndexOrThrow("commenterPhotoURL");
            final int _cursorIndexOfAttachment = _cursor.getColumnIndexOrThrow("attachment");

            // Returns an empty list, never null, when the ticket has no stored comments.
            final List<DeskTicketCommentResponse> _result = new ArrayList<DeskTicketCommentResponse>(_cursor.getCount());
            while (_cursor.moveToNext()) {

                final DeskTicketCommentResponse _item;

                _item = new DeskTicketCommentResponse();

                final int _tmpId;
                // _id is read with getInt into the index, which reverses bindLong(1, getIndex())
                // on insert.
                _tmpId = _cursor.getInt(_cursorIndexOfId);

                _item.setIndex(_tmpId);

                final String _tmpCommenterId;

                _tmpCommenterId = _cursor.getString(_cursorIndexOfCommenterId);

                _item.setCommenterId(_tmpCommenterId);


                final String _tmpContent;

                _tmpContent = _cursor.getString(_cursorIndexOfContent);

                _item.setContent(_tmpContent);


                final String _tmpCommentId;

                _tmpCommentId = _cursor.getString(_cursorIndexOfCommentId);

                _item.setId(_tmpCommentId);


                final String _tmpCommentedTime;

                _tmpCommentedTime = _cursor.getString(_cursorIndexOfCommentedTime);

                _item.setCommentedTime(_tmpCommentedTime);


                final String _tmpDirection;

                _tmpDirection = _cursor.getString(_cursorIndexOfDirection);

                _item.setDirection(_tmpDirection);


                final String _tmpModifiedTime;

                _tmpModifiedTime = _cursor.getString(_cursorIndexOfModifiedTime);

                _item.setModifiedTime(_tmpModifiedTime);


                final String _tmpType;

                _tmpType = _cursor.getString(_cursorIndexOfType);

                _item.setType(_tmpType);


                final long _tmpTicketId;
                // ticketId is read as a long to match the long bound at parameter 9.
                _tmpTicketId = _cursor.getLong(_cursorIndexOfTicketId);

                _item.setTicketId(_tmpTicketId);


                final String _tmpCommenterName;

                _tmpCommenterName = _cursor.getString(_cursorIndexOfCommenterName);

                _item.setResponderName(_tmpCommenterName);


                final String _tmpCommenterPhotoURL;

                _tmpCommenterPhotoURL = _cursor.getString(_cursorIndexOfCommenterPhotoURL);

                _item.setResponderEmail(_tmpCommenterPhotoURL);


                final String _tmpAttachment;

                _tmpAttachment = _cursor.getString(_cursorIndexOfAttachment);

                _item.setAttachmentsJson(_tmpAttachment);

                _result.add(_item);

            }
            return _result;

        } finally {
            // Runs on every exit path, so the cursor is closed and the pooled query goes back for
            // reuse.
            _cursor.close();
            _statement.release();

        }

    }

    @Override
    public DeskTicketCommentResponse getByCommentId(long comment_id) {
        // Only the first matching row is mapped, and any further rows with the same commentId are
        // ignored.
        final String sql = "SELECT * FROM DeskTicketComment WHERE commentId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, comment_id);
        Cursor _cursor = database.query(_statement);
        try {
            final int cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
            final int cursorIndexOfCommenterId = _cursor.getColumnIndexOrThrow("commenterId");
            final int cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
            final int cursorIndexOfCommentId = _cursor.getColumnIndexOrThrow("commentId");
            final int cursorIndexOfCommentedTime = _cursor.getColumnIndexOrThrow("commentedTime");
            final int cursorIndexOfDirection = _cursor.getColumnIndexOrThrow("direction");
            final int cursorIndexOfModifiedTime = _cursor.getColumnIndexOrThrow("modifiedTime");
            final int cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int cursorIndexOfTicketId = _cursor.getColumnIndexOrThrow("ticketId");
            final int cursorIndexOfCommenterName = _cursor.getColumnIndexOrThrow("commenterName");
            final int cursorIndexOfCommenterPhotoURL = _cursor.getColumnIndexOrThrow("commenterPhotoURL");
            final int cursorIndexOfAttachment = _cursor.getColumnIndexOrThrow("attachment");
            final DeskTicketCommentResponse _result;

            // moveToFirst returns false for an empty result, which leads to the null return below.
            if (_cursor.moveToFirst()) {

                _result = new DeskTicketCommentResponse();

                final int _tmpId;
                _tmpId = _cursor.getInt(cursorIndexOfId);

                _result.setIndex(_tmpId);

                final String _tmpCommenterId;

                _tmpCommenterId = _cursor.getString(cursorIndexOfCommenterId);

                _result.setCommenterId(_tmpCommenterId);

                final String _tmpContent;

                _tmpContent = _cursor.getString(cursorIndexOfContent);

                _result.setContent(_tmpContent);

                final String _tmpCommentId;

                _tmpCommentId = _cursor.getString(cursorIndexOfCommentId);

                _result.setId(_tmpCommentId);

                final String _tmpCommentedTime;

                _tmpCommentedTime = _cursor.getString(cursorIndexOfCommentedTime);

                _result.setCommentedTime(_tmpCommentedTime);

                final String _tmpDirection;

                _tmpDirection = _cursor.getString(cursorIndexOfDirection);

                _result.setDirection(_tmpDirection);

                final String _tmpModifiedTime;

                _tmpModifiedTime = _cursor.getString(cursorIndexOfModifiedTime);

                _result.setModifiedTime(_tmpModifiedTime);

                final String _tmpType;

                _tmpType = _cursor.getString(cursorIndexOfType);

                _result.setType(_tmpType);

                final long _tmpTicketId;
                _tmpTicketId = _cursor.getLong(cursorIndexOfTicketId);

                _result.setTicketId(_tmpTicketId);

                final String _tmpCommenterName;

                _tmpCommenterName = _cursor.getString(cursorIndexOfCommenterName);

                _result.setResponderName(_tmpCommenterName);

                final String _tmpCommenterPhotoURL;

                _tmpCommenterPhotoURL = _cursor.getString(cursorIndexOfCommenterPhotoURL);

                _result.setResponderEmail(_tmpCommenterPhotoURL);

                final String _tmpAttachment;

                _tmpAttachment = _cursor.getString(cursorIndexOfAttachment);

                _result.setAttachmentsJson(_tmpAttachment);

            } else {
                // Callers get null, not an exception, when no comment with this id is stored.
                _result = null;
            }

            return _result;
        } finally {
            // Closes the cursor and returns the pooled query whether mapping succeeded, threw, or
            // found no row.
            _cursor.close();
            _statement.release();

        }
    }

}
