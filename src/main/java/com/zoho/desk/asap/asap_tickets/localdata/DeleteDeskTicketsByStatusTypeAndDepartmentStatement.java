/*
 * Shared Room delete of DeskTickets rows whose filterStatus, filterType and departmentId all equal
 * parameters 1, 2 and 3; a NULL binding for any of them matches no row.
 */
package com.zoho.desk.asap.asap_tickets.localdata;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteDeskTicketsByStatusTypeAndDepartmentStatement extends SharedSQLiteStatement {
    @Override
    public final String createQuery() {
        return "DELETE FROM DeskTickets WHERE filterStatus = ? AND filterType = ? AND departmentId = ?";
    }

    public DeleteDeskTicketsByStatusTypeAndDepartmentStatement(final RoomDatabase roomDatabase) {
        super(roomDatabase);
    }
}
