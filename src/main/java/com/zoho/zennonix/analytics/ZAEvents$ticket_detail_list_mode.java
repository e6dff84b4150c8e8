/*
 * Maps three ticket-detail list-mode events to ids under group 2066134399717. Declaration order
 * differs from id order, e.g. threads (2066134399723) precedes conversation (2066134399721), so
 * ordinal() does not track the id.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$ticket_detail_list_mode implements AnalyticsEventKey {
    ticket_details_listmode_comments(2066134399719L),
    ticket_details_listmode_threads(2066134399723L),
    ticket_details_listmode_conversation(2066134399721L);

    public final long eventId;

    ZAEvents$ticket_detail_list_mode(long eventId) {
        this.eventId = eventId;
    }

    @Override
    public long getValue() {
        return this.eventId;
    }

    @Override
    public long getGroupId() {
        return 2066134399717L;
    }
}
