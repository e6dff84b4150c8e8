/*
 * Shared Room statement that deletes every DeskTicketThread row;
 * TicketThreadDAOImpl.deleteTicketThreads() acquires it, runs it in one transaction, then releases
 * it.
 */
package com.zoho.desk.asap.asap_tickets.localdata;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteAllTicketThreadsStatement extends SharedSQLiteStatement {
    @Override
    public final String createQuery() {
        return "DELETE FROM DeskTicketThread";
    }

    public DeleteAllTicketThreadsStatement(final RoomDatabase roomDatabase) {
        super(roomDatabase);
    }
}
