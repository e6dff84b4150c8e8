/*
 * Trims each of the six synced tables to MAX_ROWS rows by deleting from the head of what
 * DataWrapper.getRows returns. It does nothing while the analytics engine is null.
 */
package com.zoho.zanalytics;

import java.util.ArrayList;

/**
 * Keeps the store from growing while nothing can be sent: of each synced table only the newest
 * MAX_ROWS rows stay.
 */
class SyncCleaner {

    static final int MAX_ROWS = 500;

    static void clean() {
        if (Singleton.engine == null) {
            return;
        }
        String[][] tables = {
                {DataContracts.Session.TABLE, DataContracts.Session.SESSION_INFO},
                {DataContracts.Event.TABLE, DataContracts.Event.EVENT_INFO},
                {DataContracts.Screen.TABLE, DataContracts.Screen.SCREEN_INFO},
                {DataContracts.Api.TABLE, DataContracts.Api.API_INFO},
                {DataContracts.Crash.TABLE, DataContracts.Crash.CRASH_INFO},
                {DataContracts.NonFatal.TABLE, DataContracts.NonFatal.NONFATAL_INFO}};
        for (String[] table : tables) {
            ArrayList<DataWrapper.Row> rows = DataWrapper.getRows(table[0], table[1]);
            if (rows.size() > MAX_ROWS) {
                // Example: 620 rows give subList(0, 120), so the first 120 go and the last 500
                // stay. At exactly 500 rows nothing is removed.
                DataWrapper.removeRows(table[0], rows.subList(0, rows.size() - MAX_ROWS));
            }
        }
    }
}
