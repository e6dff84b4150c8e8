/*
 * Wraps the single event ticket_detail_delete_comment: getValue returns 2066134399715 and
 * getGroupId returns 2066134399713.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$ticket_delete_comment implements AnalyticsEventKey {
    ticket_detail_delete_comment(2066134399715L);

    public final long eventId;

    ZAEvents$ticket_delete_comment(long eventId) {
        this.eventId = eventId;
    }

    @Override
    public long getValue() {
        return this.eventId;
    }

    @Override
    public long getGroupId() {
        return 2066134399713L;
    }
}
