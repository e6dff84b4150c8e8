/*
 * Maps four ticket-close events to ids. getValue returns the constant's eventId, e.g.
 * 2066134399689 for ticket_search_list_close, while getGroupId gives 2066134399681 for all four.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$ticket_close implements AnalyticsEventKey {
    ticket_classic_list_close(2066134399685L),
    contact_ticket_list_close(2066134399683L),
    ticket_queue_list_close(2066134399687L),
    ticket_search_list_close(2066134399689L);

    public final long eventId;

    ZAEvents$ticket_close(long eventId) {
        this.eventId = eventId;
    }

    @Override
    public long getValue() {
        return this.eventId;
    }

    @Override
    public long getGroupId() {
        return 2066134399681L;
    }
}
