/*
 * Binds three listing-related events to long IDs in one group.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$janalytic implements AnalyticsEventKey {
    From_Ticket_List(2066134399357L),
    Ticket_List_Pop_Up_Option_Long_Click(2066134399361L),
    /**
     * ZAEvents$j_default has a constant with the same name but a different ID, so the enum type
     * decides which number getValue returns.
     */
    Pop_Up_Shown_In_Listing(2066134399359L);

    public final long eventId;

    ZAEvents$janalytic(long eventId) {
        this.eventId = eventId;
    }

    @Override // events.AnalyticsEventKey
    public long getGroupId() {
        return 2066134399355L;
    }

    @Override // events.AnalyticsEventKey
    public long getValue() {
        return this.eventId;
    }
}
