/*
 * Supplies the SQL that empties the DeskTicketComment table; Room compiles it once, and the DAO
 * acquires, runs and then releases that shared statement.
 */
package com.zoho.desk.asap.asap_tickets.localdata;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteAllTicketCommentsStatement extends SharedSQLiteStatement {
    public DeleteAllTicketCommentsStatement(RoomDatabase database) {
        super(database);
    }

    @Override // androidx.room.SharedSQLiteStatement
    public final String createQuery() {
        return "DELETE FROM DeskTicketComment";
    }
}
