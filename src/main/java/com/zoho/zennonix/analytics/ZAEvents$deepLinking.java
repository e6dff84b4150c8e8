/*
 * Defines one analytics key, currentDeptNull, whose event id and group id are fixed numbers
 * returned through the AnalyticsEventKey methods.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$deepLinking implements AnalyticsEventKey {
    currentDeptNull(2066134399243L);
    
    public final long eventId;
    
    ZAEvents$deepLinking(long eventId){
        this.eventId = eventId;
    }
    @Override
    public long getValue() {
        return eventId;
    }
    @Override
    public long getGroupId() {
        return 2066134399241L;
    }
}
