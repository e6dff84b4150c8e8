/*
 * Provides one analytics key for opening the task add form; the same constant name appears in
 * other enums with other ids, so only the id tells them apart.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$from_com_zoho_support_task_view_tasklistview implements AnalyticsEventKey {
    task_add_form_accessed(2066134399277L);
    
    public final long eventId;
    
    ZAEvents$from_com_zoho_support_task_view_tasklistview(long eventId){
        this.eventId = eventId;
    }
    @Override
    public long getValue() {
        return eventId;
    }
    @Override
    public long getGroupId() {
        return 2066134399275L;
    }
}
