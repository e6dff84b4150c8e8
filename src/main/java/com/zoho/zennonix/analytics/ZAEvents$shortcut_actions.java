/*
 * Maps six shortcut actions, such as adding a ticket or listing open tickets, to long IDs under
 * one group ID.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$shortcut_actions implements AnalyticsEventKey {
    add_status(2066134399531L),
    search_tickets(2066134399539L),
    /**
     * Distinct from add_ticket in ZAEvents$marketplace_record_navigation, which has another ID and
     * group.
     */
    add_ticket(2066134399533L),
    add_feed_status(2066134399529L),
    my_overdue_tickets(2066134399537L),
    my_open_tickets(2066134399535L);

    public final long eventId;

    ZAEvents$shortcut_actions(long eventId) {
        this.eventId = eventId;
    }

    @Override // events.AnalyticsEventKey
    public long getGroupId() {
        return 2066134399527L;
    }

    @Override // events.AnalyticsEventKey
    public long getValue() {
        return this.eventId;
    }
}
