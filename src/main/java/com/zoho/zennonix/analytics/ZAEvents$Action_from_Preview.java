/*
 * Wraps one preview action as an AnalyticsEventKey with a fixed group id and event id.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$Action_from_Preview implements AnalyticsEventKey {
    /**
     * Shares its name with a constant in ZAEvents$Action_from_Ticket_Preview but not its ids, so
     * the enum type decides which pair is reported.
     */
    Preview_Action_Add_Comment(2066134399111L);

    public final long eventId;

    ZAEvents$Action_from_Preview(long eventId) {
        this.eventId = eventId;
    }

    @Override
    public long getGroupId() {
        return 2066134399109L;
    }

    @Override
    public long getValue() {
        return this.eventId;
    }
}
