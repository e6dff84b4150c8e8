/*
 * Offers a single analytics key for viewing ePHI label information, exposing its event id and
 * fixed group id through getValue and getGroupId.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$ePHI_fields implements AnalyticsEventKey {
    view_ePHI_label_info(2102296635381L);
    
    public final long eventId;
    
    ZAEvents$ePHI_fields(long eventId){
        this.eventId = eventId;
    }
    @Override
    public long getValue() {
        return eventId;
    }
    @Override
    public long getGroupId() {
        return 2102296508291L;
    }
}
