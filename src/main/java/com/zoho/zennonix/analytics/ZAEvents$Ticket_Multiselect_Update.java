/*
 * Maps each ticket list where a multi-select update can happen to its own event id under a single
 * group id. getValue therefore tells the source list apart, and getGroupId marks the event as a
 * multi-select update.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$Ticket_Multiselect_Update implements AnalyticsEventKey {
    Ticket_Classic_List_Update(2066134399831L),
    Ticket_Search_List_Update(2066134399835L),
    Contact_Ticket_List_Update(2066134399829L),
    Account_Ticket_List_Update(2081020839645L),
    Ticket_Queue_List_Update(2066134399833L);

    public final long eventId;

    ZAEvents$Ticket_Multiselect_Update(long eventId) {
        this.eventId = eventId;
    }

    @Override
    public long getGroupId() {
        return 2066134399827L;
    }

    @Override
    public long getValue() {
        return this.eventId;
    }
}
