/*
 * Wraps the single account_list_add action as an AnalyticsEventKey that returns fixed group and
 * event ids.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$account_add implements AnalyticsEventKey {
    account_list_add(2066134399037L);

    public final long eventId;

    ZAEvents$account_add(long eventId) {
        this.eventId = eventId;
    }

    @Override
    public long getGroupId() {
        return 2066134399035L;
    }

    @Override
    public long getValue() {
        return this.eventId;
    }
}
