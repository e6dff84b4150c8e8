/*
 * Supplies the SQL that removes every ASAPWidgets row; Room compiles it once and reuses it across
 * acquire and release.
 */
package com.zoho.desk.asap.localdata;

import androidx.room.SharedSQLiteStatement;

public final class WidgetDeleteAllStatement extends SharedSQLiteStatement {
    @Override
    public final String createQuery() {
        return "DELETE from ASAPWidgets";
    }

    public WidgetDeleteAllStatement(ZDPHomeDatabase database) {
        super(database);
    }
}
