package com.zoho.desk.asap.asap_tickets.localdata;

import androidx.room.RoomDatabase;
import androidx.room.z0_2;

public final class DeleteDeskTicketsByStatusAndTypeStatement extends z0_2 {
    @Override
    public final String e() {
        // Binding order is filterStatus at position 1, then filterType at position 2.
        return "DELETE FROM DeskTickets WHERE filterStatus = ? AND filterType =?";
    }

    public DeleteDeskTicketsByStatusAndTypeStatement(final RoomDatabase roomDatabase) {
        super(roomDatabase);
    }
}
