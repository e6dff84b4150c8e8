/*
 * Maps two task-complete events to ids, listed out of numeric order, so ordinal() does not track
 * the id. Both share group 2066134399591.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$task_complete implements AnalyticsEventKey {
    task_list_view_complete(2066134399595L),
    task_detail_view_complete(2066134399593L);

    public final long eventId;

    ZAEvents$task_complete(long eventId) {
        this.eventId = eventId;
    }

    @Override
    public long getValue() {
        return this.eventId;
    }

    @Override
    public long getGroupId() {
        return 2066134399591L;
    }
}
