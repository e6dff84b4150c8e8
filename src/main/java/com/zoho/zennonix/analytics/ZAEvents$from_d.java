/*
 * Holds two analytics keys for opening the time entry add and edit forms, each with its own event
 * id under the single group id from getGroupId.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$from_d implements AnalyticsEventKey {
    time_entry_edit_form_accessed(2066134399283L),
    time_entry_add_form_accessed(2066134399281L);
    
    public final long eventId;
    
    ZAEvents$from_d(long eventId){
        this.eventId = eventId;
    }
    @Override
    public long getValue() {
        return eventId;
    }
    @Override
    public long getGroupId() {
        return 2066134399279L;
    }
}
