/*
 * Gives the three ticket actions started from the detail header distinct long event ids under one
 * shared group id. getValue returns the stored id and getGroupId returns a constant.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$From_Details_Header implements AnalyticsEventKey {
    Ticket_Due_Date_Action_Called(2066134399301L),
    Ticket_Priority_Action_Called(2066134399303L),
    Ticket_Close_Action_Called(2066134399299L);

    public final long eventId;

    ZAEvents$From_Details_Header(long eventId) {
        this.eventId = eventId;
    }

    @Override
    public long getGroupId() {
        return 2066134399297L;
    }

    @Override
    public long getValue() {
        return this.eventId;
    }
}
