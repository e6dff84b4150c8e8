/*
 * One-constant key set: task_detail_view_add_comment reports 2066134399581 from getValue and the
 * group id 2066134399579 from getGroupId.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$task_comment_add implements AnalyticsEventKey {
    task_detail_view_add_comment(2066134399581L);

    public final long eventId;

    ZAEvents$task_comment_add(long eventId) {
        this.eventId = eventId;
    }

    @Override
    public long getValue() {
        return this.eventId;
    }

    @Override
    public long getGroupId() {
        return 2066134399579L;
    }
}
