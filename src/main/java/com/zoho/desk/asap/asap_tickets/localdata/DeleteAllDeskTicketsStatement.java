package com.zoho.desk.asap.asap_tickets.localdata;

import androidx.room.RoomDatabase;
import androidx.room.z0_2;

/**
 * Statement with no parameters that empties the whole DeskTickets table.
 */
public final class DeleteAllDeskTicketsStatement extends z0_2 {
    @Override
    public final String e() {
        return "DELETE FROM DeskTickets";
    }

    public DeleteAllDeskTicketsStatement(final RoomDatabase roomDatabase) {
        super(roomDatabase);
    }
}
