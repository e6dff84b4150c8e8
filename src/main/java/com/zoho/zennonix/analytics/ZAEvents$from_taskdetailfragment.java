/*
 * Carries one analytics key for opening the task edit form, whose event id and group id are
 * constants returned by getValue and getGroupId.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$from_taskdetailfragment implements AnalyticsEventKey {
    task_edit_form_accessed(2066134399321L);
    
    public final long eventId;
    
    ZAEvents$from_taskdetailfragment(long eventId){
        this.eventId = eventId;
    }
    @Override
    public long getValue() {
        return eventId;
    }
    @Override
    public long getGroupId() {
        return 2066134399319L;
    }
}
