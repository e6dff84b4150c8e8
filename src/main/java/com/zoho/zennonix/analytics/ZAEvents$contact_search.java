/*
 * Separates a contact search started from a form view from one started in the contact module,
 * giving each its own event id under one group.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$contact_search implements AnalyticsEventKey {
    from_formview(2088118194745L),
    from_contact_module(2088118194765L);
    
    public final long eventId;
    
    ZAEvents$contact_search(long eventId){
        this.eventId = eventId;
    }
    @Override
    public long getValue() {
        return eventId;
    }
    @Override
    public long getGroupId() {
        return 2088118194679L;
    }
}
