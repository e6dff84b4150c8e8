/*
 * Holds one constant for editing a task time entry from the detail view, with fixed event id and
 * group id values.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$Task_Time_Entry_Edit implements AnalyticsEventKey {
    Task_Detail_View_Edit_Time_Entry(2066134399635L);

    public final long eventId;

    ZAEvents$Task_Time_Entry_Edit(long eventId) {
        this.eventId = eventId;
    }

    @Override
    public long getGroupId() {
        return 2066134399633L;
    }

    @Override
    public long getValue() {
        return this.eventId;
    }
}
