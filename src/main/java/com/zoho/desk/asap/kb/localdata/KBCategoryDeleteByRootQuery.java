/*
 * Holds a reusable Room statement that removes each category whose rootCategId equals the value
 * bound at index 1. Binding NULL removes nothing, because SQL equality with NULL is never true.
 */
package com.zoho.desk.asap.kb.localdata;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class KBCategoryDeleteByRootQuery extends SharedSQLiteStatement {
    public KBCategoryDeleteByRootQuery(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM KBCategoryDetails WHERE rootCategId=?";
    }
}
