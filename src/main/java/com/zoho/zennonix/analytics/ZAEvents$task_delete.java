/*
 * Maps two task-delete events to fixed ids. task_list_view_delete yields 2066134399601,
 * task_detail_view_delete yields 2066134399599, and both return group 2066134399597.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$task_delete implements AnalyticsEventKey {
    task_list_view_delete(2066134399601L),
    task_detail_view_delete(2066134399599L);

    public final long eventId;

    ZAEvents$task_delete(long eventId) {
        this.eventId = eventId;
    }

    @Override
    public long getValue() {
        return this.eventId;
    }

    @Override
    public long getGroupId() {
        return 2066134399597L;
    }
}
