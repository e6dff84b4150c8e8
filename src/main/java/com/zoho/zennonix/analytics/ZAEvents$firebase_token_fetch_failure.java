/*
 * Sorts Firebase token fetch failures into an authentication error, service unavailable and a
 * catch-all others key, each with a distinct event id under one group.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$firebase_token_fetch_failure implements AnalyticsEventKey {
    fis_auth_error(2140997405013L),
    service_not_available(2140997405387L),
    others(2140997405647L);
    
    public final long eventId;
    
    ZAEvents$firebase_token_fetch_failure(long eventId){
        this.eventId = eventId;
    }
    @Override
    public long getValue() {
        return eventId;
    }
    @Override
    public long getGroupId() {
        return 2140997404883L;
    }
}
