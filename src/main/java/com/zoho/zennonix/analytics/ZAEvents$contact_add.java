/*
 * Wraps a single analytics key for adding from the contact list; getValue returns its fixed event
 * id and getGroupId returns its group id.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$contact_add implements AnalyticsEventKey {
    contact_list_add(2066134399229L);
    
    public final long eventId;
    
    ZAEvents$contact_add(long eventId){
        this.eventId = eventId;
    }
    @Override
    public long getValue() {
        return eventId;
    }
    @Override
    public long getGroupId() {
        return 2066134399227L;
    }
}
