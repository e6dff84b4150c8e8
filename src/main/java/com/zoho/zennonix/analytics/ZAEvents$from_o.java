/*
 * Defines one analytics key for opening the time entry add form, returning a fixed event id and a
 * fixed group id.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$from_o implements AnalyticsEventKey {
    time_entry_add_form_accessed(2066134399317L);
    
    public final long eventId;
    
    ZAEvents$from_o(long eventId){
        this.eventId = eventId;
    }
    @Override
    public long getValue() {
        return eventId;
    }
    @Override
    public long getGroupId() {
        return 2066134399315L;
    }
}
