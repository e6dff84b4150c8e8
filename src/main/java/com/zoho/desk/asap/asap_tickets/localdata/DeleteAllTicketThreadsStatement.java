package com.zoho.desk.asap.asap_tickets.localdata;

import androidx.room.RoomDatabase;
import androidx.room.z0_2;

public final class DeleteAllTicketThreadsStatement extends z0_2 {
    @Override
    public final String e() {
        // No parameters; clears every row of DeskTicketThread regardless of ticket.
        return "DELETE FROM DeskTicketThread";
    }

    public DeleteAllTicketThreadsStatement(final RoomDatabase roomDatabase) {
        super(roomDatabase);
    }
}
