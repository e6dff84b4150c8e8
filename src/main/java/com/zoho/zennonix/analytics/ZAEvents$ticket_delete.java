/*
 * Maps five ticket-delete events to fixed ids, listed out of numeric order. getValue returns the
 * stored eventId, e.g. 2066134399707 for ticket_detail_more_delete, and getGroupId returns
 * 2066134399701 for every constant.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$ticket_delete implements AnalyticsEventKey {
    ticket_detail_more_delete(2066134399707L),
    contact_ticket_list_delete(2066134399703L),
    ticket_classic_list_delete(2066134399705L),
    ticket_search_list_delete(2066134399711L),
    ticket_queue_list_delete(2066134399709L);

    public final long eventId;

    ZAEvents$ticket_delete(long eventId) {
        this.eventId = eventId;
    }

    @Override
    public long getValue() {
        return this.eventId;
    }

    @Override
    public long getGroupId() {
        return 2066134399701L;
    }
}
