/*
 * Records the collapse and expansion of a modules bar as two events, each a long ID under one
 * group ID.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$resolutions_accessed implements AnalyticsEventKey {
    ticketdetailsfragment_modulesbarcollapsed(2066134399471L),
    ticketdetailsfragment_modulesbarexpanded(2066134399473L);

    public final long eventId;

    ZAEvents$resolutions_accessed(long eventId) {
        this.eventId = eventId;
    }

    @Override // events.AnalyticsEventKey
    public long getGroupId() {
        return 2066134399469L;
    }

    /**
     * Returns each constant's own ID, for example 2066134399473 for
     * ticketdetailsfragment_modulesbarexpanded.
     */
    @Override // events.AnalyticsEventKey
    public long getValue() {
        return this.eventId;
    }
}
