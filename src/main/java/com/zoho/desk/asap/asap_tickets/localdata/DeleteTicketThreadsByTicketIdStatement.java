/*
 * Shared Room delete of the DeskTicketThread rows for the ticket id bound at position 1;
 * TicketThreadDAOImpl.deleteTicketThreads(String) uses it, and a null id deletes nothing.
 */
package com.zoho.desk.asap.asap_tickets.localdata;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteTicketThreadsByTicketIdStatement extends SharedSQLiteStatement {
    @Override
    public final String createQuery() {
        return "DELETE FROM DeskTicketThread WHERE ticketId= ?";
    }

    public DeleteTicketThreadsByTicketIdStatement(final RoomDatabase roomDatabase) {
        super(roomDatabase);
    }
}
