/*
 * Pairs the two ways of saving a draft in compose, from the more menu and on dismiss, with
 * distinct event ids under one group id.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$Ticket_Draft implements AnalyticsEventKey {
    compose_more_save_draft(2066309867501L),
    compose_dismiss_save_draft(2066309847897L);

    public final long eventId;

    ZAEvents$Ticket_Draft(long eventId) {
        this.eventId = eventId;
    }

    @Override
    public long getGroupId() {
        return 2066309826019L;
    }

    @Override
    public long getValue() {
        return this.eventId;
    }
}
