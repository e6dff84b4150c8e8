/*
 * Supplies the SQL that deletes every DeskTicketComment row whose ticketId equals the one bound
 * argument, which lets the DAO clear all of a ticket's comments in one statement.
 */
package com.zoho.desk.asap.asap_tickets.localdata;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteTicketCommentsByTicketIdStatement extends SharedSQLiteStatement {
    public DeleteTicketCommentsByTicketIdStatement(RoomDatabase database) {
        super(database);
    }

    @Override // androidx.room.SharedSQLiteStatement
    public final String createQuery() {
        return "DELETE FROM DeskTicketComment WHERE ticketId= ?";
    }
}
