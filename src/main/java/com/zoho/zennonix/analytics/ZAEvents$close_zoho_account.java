/*
 * Tracks the click, success and failure steps of closing an account as three analytics keys, each
 * returning its own event id and the shared group id.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$close_zoho_account implements AnalyticsEventKey {
    close_failed(2140977474242L),
    close_succeeded(2140977474156L),
    close_clicked(2140977474284L);
    
    public final long eventId;
    
    ZAEvents$close_zoho_account(long eventId){
        this.eventId = eventId;
    }
    @Override
    public long getValue() {
        return eventId;
    }
    @Override
    public long getGroupId() {
        return 2140977473544L;
    }
}
