/*
 * Pairs the five ticket actions started from the detail screen with their own event ids under one
 * group id, exposed through getValue and getGroupId.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$From_Details implements AnalyticsEventKey {
    Ticket_Mark_Spam_Action_Called(2066134399293L),
    Ticket_Assign_Action_Called(2066134399287L),
    Ticket_Move_Action_Called(2066134399295L),
    /**
     * Ticket_Close_Action_Called is also declared in ZAEvents$From_Details_Header and
     * ZAEvents$From_List, each time with different ids.
     */
    Ticket_Close_Action_Called(2066134399289L),
    Ticket_Delete_Action_Called(2066134399291L);

    public final long eventId;

    ZAEvents$From_Details(long eventId) {
        this.eventId = eventId;
    }

    @Override
    public long getGroupId() {
        return 2066134399285L;
    }

    @Override
    public long getValue() {
        return this.eventId;
    }
}
