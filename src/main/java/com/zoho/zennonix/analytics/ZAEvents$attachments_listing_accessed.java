/*
 * Provides collapsed and expanded analytics keys; the expanded one reuses a constant name from the
 * add attachments enum but carries a different event id, under its own group id.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$attachments_listing_accessed implements AnalyticsEventKey {
    ticketdetailsfragment_modulesbarcollapsed(2066134399183L),
    ticketdetailsfragment_modulesbarexpanded(2066134399185L);
    
    public final long eventId;
    
    ZAEvents$attachments_listing_accessed(long eventId){
        this.eventId = eventId;
    }
    @Override
    public long getValue() {
        return eventId;
    }
    @Override
    public long getGroupId() {
        return 2066134399181L;
    }
}
