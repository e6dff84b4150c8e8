/*
 * Gives each of two task-add events a fixed id returned by getValue, and reports 2066134399559 as
 * the shared group id through getGroupId.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$task_add implements AnalyticsEventKey {
    task_list_view_add(2066134399561L),
    ticket_detail_view_add(2066134399563L);

    public final long eventId;

    ZAEvents$task_add(long eventId) {
        this.eventId = eventId;
    }

    @Override
    public long getValue() {
        return this.eventId;
    }

    @Override
    public long getGroupId() {
        return 2066134399559L;
    }
}
