/*
 * Binds one event, task_detail_view_add_attachment, to id 2066134399573 via getValue. getGroupId
 * returns the fixed group 2066134399571 whichever constant it is called on.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$task_attachment_add implements AnalyticsEventKey {
    task_detail_view_add_attachment(2066134399573L);

    public final long eventId;

    ZAEvents$task_attachment_add(long eventId) {
        this.eventId = eventId;
    }

    @Override
    public long getValue() {
        return this.eventId;
    }

    @Override
    public long getGroupId() {
        return 2066134399571L;
    }
}
