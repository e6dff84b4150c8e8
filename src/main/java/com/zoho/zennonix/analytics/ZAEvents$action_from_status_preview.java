/*
 * Defines a single analytics key for adding a comment from the preview, whose getValue and
 * getGroupId return its event id and its fixed group id.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$action_from_status_preview implements AnalyticsEventKey {
    preview_action_add_comment(2066134399143L);
    
    public final long eventId;
    
    ZAEvents$action_from_status_preview(long eventId){
        this.eventId = eventId;
    }
    @Override
    public long getValue() {
        return eventId;
    }
    @Override
    public long getGroupId() {
        return 2066134399141L;
    }
}
