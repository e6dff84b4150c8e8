/*
 * Maps five task-detail open events to ids returned by getValue; getGroupId returns 2066134399603
 * for all five. For example, push_notification_open reports 2066134399611.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$task_detail implements AnalyticsEventKey {
    feed_list_view_open(2066134399607L),
    deep_linking_open(2066134399605L),
    notification_list_view_open(2066134399609L),
    push_notification_open(2066134399611L),
    task_list_view_open(2066134399613L);

    public final long eventId;

    ZAEvents$task_detail(long eventId) {
        this.eventId = eventId;
    }

    @Override
    public long getValue() {
        return this.eventId;
    }

    @Override
    public long getGroupId() {
        return 2066134399603L;
    }
}
