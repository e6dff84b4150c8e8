package com.zoho.desk.asap.asap_tickets.localdata;

import androidx.room.RoomDatabase;
import androidx.room.h_2;

import com.zoho.desk.asap.asap_tickets.entities.TicketThreadEntity;

import y5.g_2;

public final class TicketThreadUpdateAdapter extends h_2 {
    @Override
    public final String e() {
        // The trailing placeholder is the WHERE key, so this statement takes 17 arguments, one
        // more than the insert. OR REPLACE means that if the new values collide with another row's
        // unique key, that other row is replaced.
        return "UPDATE OR REPLACE `DeskTicketThread` SET `_id` = ?,`threadId` = ?,`summary` = ?,`isDraft` = ?,`createdTime` = ?,`direction` = ?,`responderId` = ?,`channel` = ?,`content` = ?,`ticketId` = ?,`fromEmail` = ?,`hasAttach` = ?,`responderName` = ?,`responderPhotoURL` = ?,`type` = ?,`attachment` = ? WHERE `_id` = ?";
    }

    public TicketThreadUpdateAdapter(final RoomDatabase roomDatabase) {
        super(roomDatabase);

    }

    @Override
    public final void j(g_2 sqLiteStatement, Object item) {
        final TicketThreadEntity ticketThread = (TicketThreadEntity) item;
        sqLiteStatement.o(1, ticketThread.getRowId());
        if (ticketThread.getId() == null) {
            sqLiteStatement.r(2);
        } else {
            sqLiteStatement.d(2, ticketThread.getId());
        }
        if (ticketThread.getSummary() == null) {
            sqLiteStatement.r(3);
        } else {
            sqLiteStatement.d(3, ticketThread.getSummary());
        }
        sqLiteStatement.o(4, ticketThread.isDraft() ? 1L : 0L);
        if (ticketThread.getCreatedTime() == null) {
            sqLiteStatement.r(5);
        } else {
            sqLiteStatement.d(5, ticketThread.getCreatedTime());
        }
        if (ticketThread.getDirection() == null) {
            sqLiteStatement.r(6);
        } else {
            sqLiteStatement.d(6, ticketThread.getDirection());
        }
        if (ticketThread.getResponderId() == null) {
            sqLiteStatement.r(7);
        } else {
            sqLiteStatement.d(7, ticketThread.getResponderId());
        }
        if (ticketThread.getChannel() == null) {
            sqLiteStatement.r(8);
        } else {
            sqLiteStatement.d(8, ticketThread.getChannel());
        }
        if (ticketThread.getContent() == null) {
            sqLiteStatement.r(9);
        } else {
            sqLiteStatement.d(9, ticketThread.getContent());
        }
        if (ticketThread.getTicketId() == null) {
            sqLiteStatement.r(10);
        } else {
            sqLiteStatement.d(10, ticketThread.getTicketId());
        }
        if (ticketThread.getFromEmail() == null) {
            sqLiteStatement.r(11);
        } else {
            sqLiteStatement.d(11, ticketThread.getFromEmail());
        }
        sqLiteStatement.o(12, ticketThread.getHasAttachVal());
        if (ticketThread.getResponderName() == null) {
            sqLiteStatement.r(13);
        } else {
            sqLiteStatement.d(13, ticketThread.getResponderName());
        }
        if (ticketThread.getResponderURL() == null) {
            sqLiteStatement.r(14);
        } else {
            sqLiteStatement.d(14, ticketThread.getResponderURL());
        }
        if (ticketThread.getType() == null) {
            sqLiteStatement.r(15);
        } else {
            sqLiteStatement.d(15, ticketThread.getType());
        }
        if (ticketThread.getAttachmentsString() == null) {
            sqLiteStatement.r(16);
        } else {
            sqLiteStatement.d(16, ticketThread.getAttachmentsString());
        }
        // Selects the row to change; an entity whose row id matches no row updates nothing.
        sqLiteStatement.o(17, ticketThread.getRowId());
    }
}
