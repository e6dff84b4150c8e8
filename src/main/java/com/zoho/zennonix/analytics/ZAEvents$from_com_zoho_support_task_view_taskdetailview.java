/*
 * Provides one analytics key for opening the task edit form; its event id is distinct from the
 * same-named constants in other task enums, so the id identifies the source.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$from_com_zoho_support_task_view_taskdetailview implements AnalyticsEventKey {
    task_edit_form_accessed(2066134399273L);
    
    public final long eventId;
    
    ZAEvents$from_com_zoho_support_task_view_taskdetailview(long eventId){
        this.eventId = eventId;
    }
    @Override
    public long getValue() {
        return eventId;
    }
    @Override
    public long getGroupId() {
        return 2066134399271L;
    }
}
