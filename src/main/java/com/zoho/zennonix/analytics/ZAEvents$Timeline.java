/*
 * Wraps the single timeline-tab click as an AnalyticsEventKey that returns fixed group and event
 * ids.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$Timeline implements AnalyticsEventKey {
    TimelineTabClicked(2088486883763L);

    public final long eventId;

    ZAEvents$Timeline(long eventId) {
        this.eventId = eventId;
    }

    @Override
    public long getGroupId() {
        return 2088486883755L;
    }

    @Override
    public long getValue() {
        return this.eventId;
    }
}
