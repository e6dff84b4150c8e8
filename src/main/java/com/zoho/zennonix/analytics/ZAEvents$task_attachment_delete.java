/*
 * Holds the single event task_detail_view_delete_attachment with id 2066134399577. getValue
 * exposes that id, and getGroupId always answers 2066134399575.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$task_attachment_delete implements AnalyticsEventKey {
    task_detail_view_delete_attachment(2066134399577L);

    public final long eventId;

    ZAEvents$task_attachment_delete(long eventId) {
        this.eventId = eventId;
    }

    @Override
    public long getValue() {
        return this.eventId;
    }

    @Override
    public long getGroupId() {
        return 2066134399575L;
    }
}
