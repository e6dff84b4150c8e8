package com.zoho.desk.asap.kb.localdata;

import androidx.room.RoomDatabase;
import androidx.room.z0_2;

public final class WidgetArticlesDeleteByTypeQuery extends z0_2 {
    public WidgetArticlesDeleteByTypeQuery(RoomDatabase database) {
        super(database);
    }

    @Override
    public final String e() {
        // SQL equality never matches NULL, so rows with a NULL widgetType are never removed here.
        return "DELETE FROM WidgetArticles WHERE widgetType=?";
    }
}
