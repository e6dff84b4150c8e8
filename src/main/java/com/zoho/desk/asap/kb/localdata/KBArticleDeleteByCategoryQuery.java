/*
 * Holds a reusable Room statement that deletes SolutionDetails rows by categoryId, which the
 * caller binds at index 1. Binding NULL removes nothing, because SQL equality with NULL is never
 * true.
 */
package com.zoho.desk.asap.kb.localdata;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class KBArticleDeleteByCategoryQuery extends SharedSQLiteStatement {
    public KBArticleDeleteByCategoryQuery(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM SolutionDetails WHERE categoryId = ?";
    }
}
