/*
 * Binds the single event ticket_detail_more_followers_view to id 2066134399741. getGroupId returns
 * 2066134399739 whichever constant it is called on.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$ticket_followers implements AnalyticsEventKey {
    ticket_detail_more_followers_view(2066134399741L);

    public final long eventId;

    ZAEvents$ticket_followers(long eventId) {
        this.eventId = eventId;
    }

    @Override
    public long getValue() {
        return this.eventId;
    }

    @Override
    public long getGroupId() {
        return 2066134399739L;
    }
}
