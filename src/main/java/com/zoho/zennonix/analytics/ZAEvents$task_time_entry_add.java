/*
 * Holds the single event task_detail_view_add_time_entry with id 2066134399627. getValue returns
 * that id, and getGroupId returns 2066134399625.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$task_time_entry_add implements AnalyticsEventKey {
    task_detail_view_add_time_entry(2066134399627L);

    public final long eventId;

    ZAEvents$task_time_entry_add(long eventId) {
        this.eventId = eventId;
    }

    @Override
    public long getValue() {
        return this.eventId;
    }

    @Override
    public long getGroupId() {
        return 2066134399625L;
    }
}
