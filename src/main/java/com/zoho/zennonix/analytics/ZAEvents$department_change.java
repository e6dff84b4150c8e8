/*
 * Marks department changes made from the navigation drawer, feeds and tickets as three analytics
 * keys; the drawer event's id comes from a different numeric range than the other two.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$department_change implements AnalyticsEventKey {
    nav_drawer_department_change(2141172817800L),
    feeds_department_change(2066134399261L),
    tickets_department_change(2066134399263L);
    
    public final long eventId;
    
    ZAEvents$department_change(long eventId){
        this.eventId = eventId;
    }
    @Override
    public long getValue() {
        return eventId;
    }
    @Override
    public long getGroupId() {
        return 2066134399259L;
    }
}
