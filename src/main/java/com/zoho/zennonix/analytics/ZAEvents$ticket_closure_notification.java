/*
 * Single-constant key whose name is capitalized, unlike its neighbours, so valueOf needs
 * "Ticket_Detail_More_Closure_Notification" exactly. getValue returns 2066134399693.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$ticket_closure_notification implements AnalyticsEventKey {
    Ticket_Detail_More_Closure_Notification(2066134399693L);

    public final long eventId;

    ZAEvents$ticket_closure_notification(long eventId) {
        this.eventId = eventId;
    }

    @Override
    public long getValue() {
        return this.eventId;
    }

    @Override
    public long getGroupId() {
        return 2066134399691L;
    }
}
