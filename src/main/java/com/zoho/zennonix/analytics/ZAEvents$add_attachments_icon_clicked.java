/*
 * Holds one analytics key whose event id differs from the same-named constant in the attachments
 * listing enum, so the two are told apart by id and group rather than by name.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$add_attachments_icon_clicked implements AnalyticsEventKey {
    ticketdetailsfragment_modulesbarexpanded(2066134399179L);
    
    public final long eventId;
    
    ZAEvents$add_attachments_icon_clicked(long eventId){
        this.eventId = eventId;
    }
    @Override
    public long getValue() {
        return eventId;
    }
    @Override
    public long getGroupId() {
        return 2066134399177L;
    }
}
