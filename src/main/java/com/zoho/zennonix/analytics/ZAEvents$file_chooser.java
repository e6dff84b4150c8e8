/*
 * Splits file chooser use into image access and gallery access events; each constant stores its
 * own event id, while getGroupId returns the id both share.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$file_chooser implements AnalyticsEventKey {
    file_chooser_image_accessed(2141240003829L),
    file_chooser_gallery_accessed(2141240003823L);
    
    public final long eventId;
    
    ZAEvents$file_chooser(long eventId){
        this.eventId = eventId;
    }
    @Override
    public long getValue() {
        return eventId;
    }
    @Override
    public long getGroupId() {
        return 2141240003339L;
    }
}
