/*
 * Clears every row from WidgetArticles, whatever its widget type, through one statement that Room
 * compiles once and reuses on each call.
 */
package com.zoho.desk.asap.kb.localdata;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class WidgetArticlesDeleteAllQuery extends SharedSQLiteStatement {
    public WidgetArticlesDeleteAllQuery(RoomDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM WidgetArticles";
    }
}
