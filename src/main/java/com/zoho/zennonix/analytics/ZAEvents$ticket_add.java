/*
 * Maps three ticket-add events to fixed ids under group 2066134399643. send_as_email carries
 * 2074436869407, outside the 20661343996xx range of its two siblings.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$ticket_add implements AnalyticsEventKey {
    custom_view_list_add(2066134399645L),
    ticket_list_add(2066134399647L),
    send_as_email(2074436869407L);

    public final long eventId;

    ZAEvents$ticket_add(long eventId) {
        this.eventId = eventId;
    }

    @Override
    public long getValue() {
        return this.eventId;
    }

    @Override
    public long getGroupId() {
        return 2066134399643L;
    }
}
