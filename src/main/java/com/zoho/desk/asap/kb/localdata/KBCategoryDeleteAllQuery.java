/*
 * Holds a Room shared statement that empties the KBCategoryDetails table. It takes no arguments
 * and is compiled once, then reused.
 */
package com.zoho.desk.asap.kb.localdata;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class KBCategoryDeleteAllQuery extends SharedSQLiteStatement {
    public KBCategoryDeleteAllQuery(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM KBCategoryDetails";
    }
}
