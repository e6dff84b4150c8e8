/*
 * Deletes the WidgetArticles rows of one widget type, which the caller binds to the single
 * parameter; since widgetType=? never matches NULL, rows with no type stay.
 */
package com.zoho.desk.asap.kb.localdata;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class WidgetArticlesDeleteByTypeQuery extends SharedSQLiteStatement {
    public WidgetArticlesDeleteByTypeQuery(RoomDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM WidgetArticles WHERE widgetType=?";
    }
}
