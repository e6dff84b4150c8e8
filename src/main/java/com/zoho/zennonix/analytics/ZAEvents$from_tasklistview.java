/*
 * Defines one analytics key for opening the task add form, reported under its own fixed event id
 * and group id.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$from_tasklistview implements AnalyticsEventKey {
    task_add_form_accessed(2066134399333L);
    
    public final long eventId;
    
    ZAEvents$from_tasklistview(long eventId){
        this.eventId = eventId;
    }
    @Override
    public long getValue() {
        return eventId;
    }
    @Override
    public long getGroupId() {
        return 2066134399331L;
    }
}
