/*
 * Maps two task-assign events to ids. getValue returns the constant's own eventId, e.g.
 * 2066134399569 for task_list_view_assign, while getGroupId gives 2066134399565 for both.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$task_assign implements AnalyticsEventKey {
    task_detail_view_assign(2066134399567L),
    task_list_view_assign(2066134399569L);

    public final long eventId;

    ZAEvents$task_assign(long eventId) {
        this.eventId = eventId;
    }

    @Override
    public long getValue() {
        return this.eventId;
    }

    @Override
    public long getGroupId() {
        return 2066134399565L;
    }
}
