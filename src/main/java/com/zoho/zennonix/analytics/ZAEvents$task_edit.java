/*
 * Single-constant key: task_detail_view_edit returns 2066134399617 from getValue and 2066134399615
 * from getGroupId.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$task_edit implements AnalyticsEventKey {
    task_detail_view_edit(2066134399617L);

    public final long eventId;

    ZAEvents$task_edit(long eventId) {
        this.eventId = eventId;
    }

    @Override
    public long getValue() {
        return this.eventId;
    }

    @Override
    public long getGroupId() {
        return 2066134399615L;
    }
}
