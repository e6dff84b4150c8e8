/*
 * Two scribble events, each a long ID under one group ID, exposed through AnalyticsEventKey.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$scribble_attachment implements AnalyticsEventKey {
    scribble_accessed(2087010965332L),
    scribble_over_image(2087010965540L);

    public final long eventId;

    ZAEvents$scribble_attachment(long eventId) {
        this.eventId = eventId;
    }

    @Override // events.AnalyticsEventKey
    public long getGroupId() {
        return 2087010965318L;
    }

    /**
     * Returns the constant's own ID: 2087010965540 for scribble_over_image and 2087010965332 for
     * scribble_accessed.
     */
    @Override // events.AnalyticsEventKey
    public long getValue() {
        return this.eventId;
    }
}
