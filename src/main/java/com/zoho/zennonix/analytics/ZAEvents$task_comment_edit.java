/*
 * Wraps the single event task_detail_view_edit_comment: getValue gives 2066134399589 and
 * getGroupId gives 2066134399587.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$task_comment_edit implements AnalyticsEventKey {
    task_detail_view_edit_comment(2066134399589L);

    public final long eventId;

    ZAEvents$task_comment_edit(long eventId) {
        this.eventId = eventId;
    }

    @Override
    public long getValue() {
        return this.eventId;
    }

    @Override
    public long getGroupId() {
        return 2066134399587L;
    }
}
