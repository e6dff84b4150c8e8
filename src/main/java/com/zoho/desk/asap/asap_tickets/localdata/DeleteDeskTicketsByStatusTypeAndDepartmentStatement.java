package com.zoho.desk.asap.asap_tickets.localdata;

import androidx.room.RoomDatabase;
import androidx.room.z0_2;

public final class DeleteDeskTicketsByStatusTypeAndDepartmentStatement extends z0_2 {
    @Override
    public final String e() {
        // Three positional parameters, bound in this order: filterStatus, filterType, then
        // departmentId.
        return "DELETE FROM DeskTickets WHERE filterStatus = ? AND filterType = ? AND departmentId = ?";
    }

    public DeleteDeskTicketsByStatusTypeAndDepartmentStatement(final RoomDatabase roomDatabase) {
        super(roomDatabase);
    }
}
