/*
 * Gives the two ticket-list banner choices, "not now" and settings, their own long event ids, and
 * one group id that both constants report.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$Ticket_List_UI_On_Boarding implements AnalyticsEventKey {
    ticket_list_ui_banner_not_now(2135999216601L),
    ticket_list_ui_banner_settings(2135999216605L);

    public final long eventId;

    ZAEvents$Ticket_List_UI_On_Boarding(long eventId) {
        this.eventId = eventId;
    }

    @Override
    public long getGroupId() {
        return 2135999150391L;
    }

    @Override
    public long getValue() {
        return this.eventId;
    }
}
