/*
 * Defines a single analytics key for opening the task edit form, storing its event id in a public
 * final field that getValue simply returns.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$from_tasklistfragment implements AnalyticsEventKey {
    task_edit_form_accessed(2066134399329L);
    
    public final long eventId;
    
    ZAEvents$from_tasklistfragment(long eventId){
        this.eventId = eventId;
    }
    @Override
    public long getValue() {
        return eventId;
    }
    @Override
    public long getGroupId() {
        return 2066134399327L;
    }
}
