/*
 * Holds a single event, product_list_add, whose ID and group ID are returned through
 * AnalyticsEventKey.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$product_add implements AnalyticsEventKey {
    product_list_add(2066134399463L);

    public final long eventId;

    ZAEvents$product_add(long eventId) {
        this.eventId = eventId;
    }

    /**
     * Fixed value 2066134399461, separate from the event ID 2066134399463.
     */
    @Override // events.AnalyticsEventKey
    public long getGroupId() {
        return 2066134399461L;
    }

    @Override // events.AnalyticsEventKey
    public long getValue() {
        return this.eventId;
    }
}
