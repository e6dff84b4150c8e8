/*
 * Single-constant key: ticket_detail_edit_comment returns 2066134399737 from getValue and
 * 2066134399735 from getGroupId.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$ticket_edit_comment implements AnalyticsEventKey {
    ticket_detail_edit_comment(2066134399737L);

    public final long eventId;

    ZAEvents$ticket_edit_comment(long eventId) {
        this.eventId = eventId;
    }

    @Override
    public long getValue() {
        return this.eventId;
    }

    @Override
    public long getGroupId() {
        return 2066134399735L;
    }
}
