/*
 * Shared Room statement that deletes every row of DeskTickets; it has no parameters, so each run
 * empties the whole table.
 */
package com.zoho.desk.asap.asap_tickets.localdata;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteAllDeskTicketsStatement extends SharedSQLiteStatement {
    @Override
    public final String createQuery() {
        return "DELETE FROM DeskTickets";
    }

    public DeleteAllDeskTicketsStatement(final RoomDatabase roomDatabase) {
        super(roomDatabase);
    }
}
