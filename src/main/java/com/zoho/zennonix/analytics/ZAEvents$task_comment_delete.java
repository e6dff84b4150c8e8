/*
 * Maps task_detail_view_delete_comment to id 2066134399585 through getValue. getGroupId returns
 * the constant group 2066134399583 for this single member.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$task_comment_delete implements AnalyticsEventKey {
    task_detail_view_delete_comment(2066134399585L);

    public final long eventId;

    ZAEvents$task_comment_delete(long eventId) {
        this.eventId = eventId;
    }

    @Override
    public long getValue() {
        return this.eventId;
    }

    @Override
    public long getGroupId() {
        return 2066134399583L;
    }
}
