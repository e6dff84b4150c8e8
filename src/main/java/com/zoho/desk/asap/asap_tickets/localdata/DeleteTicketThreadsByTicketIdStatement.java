package com.zoho.desk.asap.asap_tickets.localdata;

import androidx.room.RoomDatabase;
import androidx.room.z0_2;

public final class DeleteTicketThreadsByTicketIdStatement extends z0_2 {
    @Override
    public final String e() {
        // One parameter, the ticket id; every thread row stored under that ticket is removed.
        return "DELETE FROM DeskTicketThread WHERE ticketId= ?";
    }

    public DeleteTicketThreadsByTicketIdStatement(final RoomDatabase roomDatabase) {
        super(roomDatabase);
    }
}
