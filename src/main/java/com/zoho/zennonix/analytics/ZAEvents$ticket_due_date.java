/*
 * Holds ticket_detail_view_due_date_update with id 2066134399727. getGroupId returns the fixed
 * group 2066134399725.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$ticket_due_date implements AnalyticsEventKey {
    ticket_detail_view_due_date_update(2066134399727L);

    public final long eventId;

    ZAEvents$ticket_due_date(long eventId) {
        this.eventId = eventId;
    }

    @Override
    public long getValue() {
        return this.eventId;
    }

    @Override
    public long getGroupId() {
        return 2066134399725L;
    }
}
