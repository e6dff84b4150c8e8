/*
 * Shared Room delete of DeskTickets rows matching filterStatus (parameter 1) and filterType
 * (parameter 2); binding NULL matches no row, because SQL's = is never true for NULL.
 */
package com.zoho.desk.asap.asap_tickets.localdata;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteDeskTicketsByStatusAndTypeStatement extends SharedSQLiteStatement {
    @Override
    public final String createQuery() {
        return "DELETE FROM DeskTickets WHERE filterStatus = ? AND filterType =?";
    }

    public DeleteDeskTicketsByStatusAndTypeStatement(final RoomDatabase roomDatabase) {
        super(roomDatabase);
    }
}
