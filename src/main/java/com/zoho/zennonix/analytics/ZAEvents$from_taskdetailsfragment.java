/*
 * Carries one analytics key for opening the task add form; getValue returns its event id and
 * getGroupId returns the group id fixed for this enum.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$from_taskdetailsfragment implements AnalyticsEventKey {
    task_add_form_accessed(2066134399325L);
    
    public final long eventId;
    
    ZAEvents$from_taskdetailsfragment(long eventId){
        this.eventId = eventId;
    }
    @Override
    public long getValue() {
        return eventId;
    }
    @Override
    public long getGroupId() {
        return 2066134399323L;
    }
}
