/*
 * Binds a TicketThreadEntity into an UPDATE OR REPLACE of the DeskTicketThread row with the same
 * _id. TicketThreadDAOImpl.updateTicketThread calls handle, which binds the entity, runs the
 * statement and returns the changed-row count. Positions 1 to 16 set every column with the same
 * order and null handling as TicketThreadInsertionAdapter, and position 17 selects the row to
 * change.
 */
package com.zoho.desk.asap.asap_tickets.localdata;

import androidx.room.RoomDatabase;
import androidx.room.EntityDeletionOrUpdateAdapter;

import com.zoho.desk.asap.asap_tickets.entities.TicketThreadEntity;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class TicketThreadUpdateAdapter extends EntityDeletionOrUpdateAdapter<TicketThreadEntity> {
    @Override
    public final String createQuery() {
        // Unlike the insert, _id has no nullif here, so rowId 0 only updates a row whose _id is
        // literally 0. OR REPLACE lets the update delete another row that would clash on a
        // constraint instead of failing.
        return "UPDATE OR REPLACE `DeskTicketThread` SET `_id` = ?,`threadId` = ?,`summary` = ?,`isDraft` = ?,`createdTime` = ?,`direction` = ?,`responderId` = ?,`channel` = ?,`content` = ?,`ticketId` = ?,`fromEmail` = ?,`hasAttach` = ?,`responderName` = ?,`responderPhotoURL` = ?,`type` = ?,`attachment` = ? WHERE `_id` = ?";
    }

    public TicketThreadUpdateAdapter(final RoomDatabase roomDatabase) {
        super(roomDatabase);

    }

    @Override
    public final void bind(SupportSQLiteStatement sqLiteStatement, TicketThreadEntity ticketThread) {
        // Setting _id to the same value it is matched on leaves the key unchanged; rowId 7 binds 7
        // at both position 1 and position 17.
        sqLiteStatement.bindLong(1, ticketThread.getRowId());
        if (ticketThread.getId() == null) {
            sqLiteStatement.bindNull(2);
        } else {
            sqLiteStatement.bindString(2, ticketThread.getId());
        }
        if (ticketThread.getSummary() == null) {
            sqLiteStatement.bindNull(3);
        } else {
            sqLiteStatement.bindString(3, ticketThread.getSummary());
        }
        // Stored as 1 or 0, matching the insertion adapter and the DAO's nonzero check.
        sqLiteStatement.bindLong(4, ticketThread.isDraft() ? 1L : 0L);
        if (ticketThread.getCreatedTime() == null) {
            sqLiteStatement.bindNull(5);
        } else {
            sqLiteStatement.bindString(5, ticketThread.getCreatedTime());
        }
        if (ticketThread.getDirection() == null) {
            sqLiteStatement.bindNull(6);
        } else {
            sqLiteStatement.bindString(6, ticketThread.getDirection());
        }
        if (ticketThread.getResponderId() == null) {
            sqLiteStatement.bindNull(7);
        } else {
            sqLiteStatement.bindString(7, ticketThread.getResponderId());
        }
        if (ticketThread.getChannel() == null) {
            sqLiteStatement.bindNull(8);
        } else {
            sqLiteStatement.bindString(8, ticketThread.getChannel());
        }
        if (ticketThread.getContent() == null) {
            sqLiteStatement.bindNull(9);
        } else {
            sqLiteStatement.bindString(9, ticketThread.getContent());
        }
        if (ticketThread.getTicketId() == null) {
            sqLiteStatement.bindNull(10);
        } else {
            sqLiteStatement.bindString(10, ticketThread.getTicketId());
        }
        if (ticketThread.getFromEmail() == null) {
            sqLiteStatement.bindNull(11);
        } else {
            sqLiteStatement.bindString(11, ticketThread.getFromEmail());
        }
        // Bound as a number with no null branch, as in the insertion adapter.
        sqLiteStatement.bindLong(12, ticketThread.getHasAttachVal());
        if (ticketThread.getResponderName() == null) {
            sqLiteStatement.bindNull(13);
        } else {
            sqLiteStatement.bindString(13, ticketThread.getResponderName());
        }
        if (ticketThread.getResponderURL() == null) {
            sqLiteStatement.bindNull(14);
        } else {
            sqLiteStatement.bindString(14, ticketThread.getResponderURL());
        }
        if (ticketThread.getType() == null) {
            sqLiteStatement.bindNull(15);
        } else {
            sqLiteStatement.bindString(15, ticketThread.getType());
        }
        // Null attachment text clears the column to NULL instead of keeping its old value, since
        // every column is overwritten.
        if (ticketThread.getAttachmentsString() == null) {
            sqLiteStatement.bindNull(16);
        } else {
            sqLiteStatement.bindString(16, ticketThread.getAttachmentsString());
        }
        // Fills the WHERE clause; if no row has this _id the statement changes nothing and handle
        // reports 0.
        sqLiteStatement.bindLong(17, ticketThread.getRowId());
    }
}
