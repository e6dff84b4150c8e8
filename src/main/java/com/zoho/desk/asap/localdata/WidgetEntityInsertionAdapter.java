/*
 * Binds one ZDPWidgetEntity to the insert statement that WidgetDaoImpl.insertAll runs. Parameters
 * 1 to 7 follow the same order as the column list in createQuery.
 */
package com.zoho.desk.asap.localdata;

import androidx.room.EntityInsertionAdapter;

import com.zoho.desk.asap.entities.ZDPWidgetEntity;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class WidgetEntityInsertionAdapter extends EntityInsertionAdapter<ZDPWidgetEntity> {
    @Override
    public final void bind(SupportSQLiteStatement statement, ZDPWidgetEntity entity) {
        // A row id of 0 is turned into NULL by the query so SQLite assigns a new one
        statement.bindLong(1, (long)entity.getRowId());
        if (entity.getWidgetId() == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, entity.getWidgetId());
        }
        if (entity.getType() == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, entity.getType());
        }
        // showName true binds 1, false binds 0 and null binds NULL, the reverse of the mapping in
        // getWidgets.
        Integer value = (entity.getShowName() == null) ? null : ((entity.getShowName().booleanValue() ? 1 : 0));
        if (value == null) {
            statement.bindNull(4);
        } else {
            statement.bindLong(4, (long)value.intValue());
        }
        if (entity.getContent() == null) {
            statement.bindNull(5);
        } else {
            statement.bindString(5, entity.getContent());
        }
        if (entity.getName() == null) {
            statement.bindNull(6);
        } else {
            statement.bindString(6, entity.getName());
        }
        // order is bound as a long, and a null order binds NULL.
        if (entity.getOrder() == null) {
            statement.bindNull(7);
        } else {
            statement.bindLong(7, (long)entity.getOrder().intValue());
        }
    }

    @Override
    public final String createQuery() {
        // Because widgetId has a unique index, inserting a widget whose widgetId already exists
        // replaces the old row; with rowId 0 the new row also gets a fresh _id.
        return "INSERT OR REPLACE INTO `ASAPWidgets` (`_id`,`widgetId`,`type`,`showName`,`content`,`name`,`order`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
    }

    public WidgetEntityInsertionAdapter(ZDPHomeDatabase database) {
        super(database);
    }
}
