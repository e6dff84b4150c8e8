/*
 * Holds one event, product_list_sync, with its own long ID under the group ID from getGroupId.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$product_sync implements AnalyticsEventKey {
    product_list_sync(2066134399467L);

    public final long eventId;

    ZAEvents$product_sync(long eventId) {
        this.eventId = eventId;
    }

    @Override // events.AnalyticsEventKey
    public long getGroupId() {
        return 2066134399465L;
    }

    /**
     * Returns 2066134399467 for product_list_sync, the only constant.
     */
    @Override // events.AnalyticsEventKey
    public long getValue() {
        return this.eventId;
    }
}
