/*
 * Offers two analytics keys for opening the task add and time entry add forms; they differ only in
 * event id and share one group id.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$from_ticketdetailsfragment implements AnalyticsEventKey {
    task_add_form_accessed(2066134399337L),
    time_entry_add_form_accessed(2066134399339L);
    
    public final long eventId;
    
    ZAEvents$from_ticketdetailsfragment(long eventId){
        this.eventId = eventId;
    }
    @Override
    public long getValue() {
        return eventId;
    }
    @Override
    public long getGroupId() {
        return 2066134399335L;
    }
}
