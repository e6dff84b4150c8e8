package com.zoho.desk.asap.localdata;

import androidx.room.EntityInsertionAdapter;

import com.zoho.desk.asap.entities.ZDPWidgetEntity;

import y5.g_2;

/**
 * Writes ZDPWidgetEntity rows into ASAPWidgets. bind fills the seven placeholders of createQuery
 * in column order, from _id through order.
 */
public final class WidgetEntityInsertionAdapter extends EntityInsertionAdapter<ZDPWidgetEntity> {
    @Override
    public final void bind(g_2 statement, ZDPWidgetEntity entity) {
        // A row id of 0 is turned into NULL by the query so SQLite assigns a new one
        statement.o(1, (long)entity.getRowId());
        if (entity.getWidgetId() == null) {
            statement.r(2);
        } else {
            statement.d(2, entity.getWidgetId());
        }
        if (entity.getType() == null) {
            statement.r(3);
        } else {
            statement.d(3, entity.getType());
        }
        // showName is stored as 1 for true and 0 for false, and stays null when unset, so the
        // column keeps three states.
        Integer value = (entity.getShowName() == null) ? null : ((entity.getShowName().booleanValue() ? 1 : 0));
        if (value == null) {
            statement.r(4);
        } else {
            statement.o(4, (long)value.intValue());
        }
        if (entity.getContent() == null) {
            statement.r(5);
        } else {
            statement.d(5, entity.getContent());
        }
        if (entity.getName() == null) {
            statement.r(6);
        } else {
            statement.d(6, entity.getName());
        }
        if (entity.getOrder() == null) {
            statement.r(7);
        } else {
            statement.o(7, (long)entity.getOrder().intValue());
        }
    }

    @Override
    public final String createQuery() {
        // Because of OR REPLACE, a row whose widgetId already exists under the unique index
        // replaces the old row instead of failing.
        return "INSERT OR REPLACE INTO `ASAPWidgets` (`_id`,`widgetId`,`type`,`showName`,`content`,`name`,`order`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
    }

    public WidgetEntityInsertionAdapter(ZDPHomeDatabase database) {
        super(database);
    }
}
