/*
 * Records starring and unstarring a custom view as two analytics keys that differ only in event id
 * and share the group id from getGroupId.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$custom_view_action implements AnalyticsEventKey {
    custom_view_unstar(2066134399235L),
    custom_view_star(2066134399233L);
    
    public final long eventId;
    
    ZAEvents$custom_view_action(long eventId){
        this.eventId = eventId;
    }
    @Override
    public long getValue() {
        return eventId;
    }
    @Override
    public long getGroupId() {
        return 2066134399231L;
    }
}
