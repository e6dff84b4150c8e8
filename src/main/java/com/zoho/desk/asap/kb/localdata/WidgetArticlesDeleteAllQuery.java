package com.zoho.desk.asap.kb.localdata;

import androidx.room.RoomDatabase;
import androidx.room.z0_2;

public final class WidgetArticlesDeleteAllQuery extends z0_2 {
    public WidgetArticlesDeleteAllQuery(RoomDatabase database) {
        super(database);
    }

    @Override
    public final String e() {
        // Clears the rows of every widget type at once; AUTOINCREMENT ids are not reused
        // afterwards.
        return "DELETE FROM WidgetArticles";
    }
}
