/*
 * Maps three ticket-approval events to ids. getValue returns the stored eventId, e.g.
 * 2090786813025 for ticket_approval_update, and getGroupId always returns 2090784948999.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$ticket_approval implements AnalyticsEventKey {
    ticket_approval_list(2090786813005L),
    ticket_approval_update(2090786813025L),
    ticket_approval_add(2090786813015L);

    public final long eventId;

    ZAEvents$ticket_approval(long eventId) {
        this.eventId = eventId;
    }

    @Override
    public long getValue() {
        return this.eventId;
    }

    @Override
    public long getGroupId() {
        return 2090784948999L;
    }
}
