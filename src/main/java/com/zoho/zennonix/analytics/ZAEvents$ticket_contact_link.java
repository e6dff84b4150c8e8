/*
 * Maps two contact-link events to ids. ticket_detail_info_contact_link gives 2066134399697 and
 * ticket_detail_view_contact_link gives 2066134399699, with shared group 2066134399695.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$ticket_contact_link implements AnalyticsEventKey {
    ticket_detail_info_contact_link(2066134399697L),
    ticket_detail_view_contact_link(2066134399699L);

    public final long eventId;

    ZAEvents$ticket_contact_link(long eventId) {
        this.eventId = eventId;
    }

    @Override
    public long getValue() {
        return this.eventId;
    }

    @Override
    public long getGroupId() {
        return 2066134399695L;
    }
}
