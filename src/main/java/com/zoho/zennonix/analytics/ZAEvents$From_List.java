/*
 * Maps the four ticket actions started from the list to their own long event ids, all under one
 * group id. getValue and getGroupId return fixed numbers and keep no state.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$From_List implements AnalyticsEventKey {
    Ticket_Assign_Action_Called(2066134399307L),
    Ticket_Move_Action_Called(2066134399311L),
    Ticket_Pick_up_Action_Called(2066134399313L),
    Ticket_Close_Action_Called(2066134399309L);

    public final long eventId;

    ZAEvents$From_List(long eventId) {
        this.eventId = eventId;
    }

    @Override
    public long getGroupId() {
        return 2066134399305L;
    }

    @Override
    public long getValue() {
        return this.eventId;
    }
}
