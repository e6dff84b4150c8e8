/*
 * Holds a Room shared statement that removes every row from the SolutionDetails table. Room
 * compiles it once and reuses it on each call.
 */
package com.zoho.desk.asap.kb.localdata;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class KBArticleDeleteAllQuery extends SharedSQLiteStatement {
    public KBArticleDeleteAllQuery(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM SolutionDetails";
    }
}
