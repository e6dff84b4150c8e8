/*
 * Defines one analytics key for opening the time entry add form; getValue returns its event id and
 * getGroupId returns a group id fixed for the enum.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$from_timeentrylistview implements AnalyticsEventKey {
    time_entry_add_form_accessed(2066134399343L);
    
    public final long eventId;
    
    ZAEvents$from_timeentrylistview(long eventId){
        this.eventId = eventId;
    }
    @Override
    public long getValue() {
        return eventId;
    }
    @Override
    public long getGroupId() {
        return 2066134399341L;
    }
}
