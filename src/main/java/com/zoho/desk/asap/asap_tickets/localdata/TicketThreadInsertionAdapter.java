/*
 * Binds a TicketThreadEntity into an INSERT OR REPLACE on DeskTicketThread; TicketThreadDAOImpl's
 * insert methods use it. Room's EntityInsertionAdapter supplies the SQL from createQuery and calls
 * bind for each entity before running the statement. For that reason the 16 bind positions must
 * stay in the same order as the column list. Null strings are bound as SQL NULL and the boolean as
 * 1 or 0, which is how the DAO reads them back.
 */
package com.zoho.desk.asap.asap_tickets.localdata;

import androidx.room.RoomDatabase;
import androidx.room.EntityInsertionAdapter;

import com.zoho.desk.asap.asap_tickets.entities.TicketThreadEntity;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class TicketThreadInsertionAdapter extends EntityInsertionAdapter<TicketThreadEntity> {
    @Override
    public final String createQuery() {
        // nullif(?, 0) turns a row id of 0 into NULL, so rowId 0 inserts without an explicit _id
        // while rowId 42 is written as 42. OR REPLACE deletes an existing row whose constraint the
        // new one would violate, then inserts, instead of failing.
        return "INSERT OR REPLACE INTO `DeskTicketThread` (`_id`,`threadId`,`summary`,`isDraft`,`createdTime`,`direction`,`responderId`,`channel`,`content`,`ticketId`,`fromEmail`,`hasAttach`,`responderName`,`responderPhotoURL`,`type`,`attachment`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    public TicketThreadInsertionAdapter(final RoomDatabase roomDatabase) {
        super(roomDatabase);

    }

    @Override
    public final void bind(SupportSQLiteStatement sqLiteStatement, TicketThreadEntity ticketThread) {
        // The row id is bound as-is; the nullif in the SQL, not this method, decides whether 0
        // becomes NULL.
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
        // isDraft is stored as 1 or 0; the DAO's reads treat any nonzero value as true.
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
        // hasAttach is bound as a number with no null branch; the DAO reads it back with getInt.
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
        // Position 16 is the last placeholder; adding a column means extending both the column
        // list and these bindings in the same order.
        if (ticketThread.getAttachmentsString() == null) {
            sqLiteStatement.bindNull(16);
        } else {
            sqLiteStatement.bindString(16, ticketThread.getAttachmentsString());
        }
    }
}
