/*
 * Holds one constant for deleting a task time entry from the detail view, with its own event id
 * and group id.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$Task_Time_Entry_Delete implements AnalyticsEventKey {
    Task_Detail_View_Delete_Time_Entry(2066134399631L);

    public final long eventId;

    ZAEvents$Task_Time_Entry_Delete(long eventId) {
        this.eventId = eventId;
    }

    @Override
    public long getGroupId() {
        return 2066134399629L;
    }

    @Override
    public long getValue() {
        return this.eventId;
    }
}
