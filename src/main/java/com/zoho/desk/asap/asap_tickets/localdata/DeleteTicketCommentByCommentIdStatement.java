/*
 * Supplies the SQL that deletes the DeskTicketComment row whose commentId equals the one bound
 * argument; a null argument matches nothing, because SQL = never equals NULL.
 */
package com.zoho.desk.asap.asap_tickets.localdata;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteTicketCommentByCommentIdStatement extends SharedSQLiteStatement {
    public DeleteTicketCommentByCommentIdStatement(RoomDatabase database) {
        super(database);
    }

    @Override // androidx.room.SharedSQLiteStatement
    public final String createQuery() {
        return "DELETE FROM DeskTicketComment WHERE commentId= ?";
    }
}
