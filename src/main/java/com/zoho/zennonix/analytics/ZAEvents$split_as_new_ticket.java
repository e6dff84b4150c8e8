/*
 * Wraps the single event for splitting a ticket thread into a new ticket, with its long ID and
 * group ID.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$split_as_new_ticket implements AnalyticsEventKey {
    ticket_detail_thread_split_as_new_ticket(2066134399549L);

    public final long eventId;

    ZAEvents$split_as_new_ticket(long eventId) {
        this.eventId = eventId;
    }

    @Override // events.AnalyticsEventKey
    public long getGroupId() {
        return 2066134399547L;
    }

    /**
     * Returns 2066134399549; the group is 2066134399547.
     */
    @Override // events.AnalyticsEventKey
    public long getValue() {
        return this.eventId;
    }
}
