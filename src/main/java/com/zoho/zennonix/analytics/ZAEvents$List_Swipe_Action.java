/*
 * Pairs the two classic-list swipe constants, one for tasks and one for tickets, with their own
 * event ids under one shared group id.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$List_Swipe_Action implements AnalyticsEventKey {
    task_classic_list_swipe(2136000641055L),
    ticket_classic_list_swipe(2136000641051L);

    public final long eventId;

    ZAEvents$List_Swipe_Action(long eventId) {
        this.eventId = eventId;
    }

    @Override
    public long getGroupId() {
        return 2136000625755L;
    }

    @Override
    public long getValue() {
        return this.eventId;
    }
}
