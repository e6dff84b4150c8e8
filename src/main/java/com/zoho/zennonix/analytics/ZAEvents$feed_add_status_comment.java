/*
 * Defines one analytics key for adding a status comment from a 3D touch preview in feeds,
 * returning a fixed event id and a fixed group id.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$feed_add_status_comment implements AnalyticsEventKey {
    feed_3d_touch_preview_add_status_comment(2066134399269L);
    
    public final long eventId;
    
    ZAEvents$feed_add_status_comment(long eventId){
        this.eventId = eventId;
    }
    @Override
    public long getValue() {
        return eventId;
    }
    @Override
    public long getGroupId() {
        return 2066134399267L;
    }
}
