/*
 * Binds the single constant synchronise_tracking_preferences to id 2066134399553, which getValue
 * returns, and reports 2066134399551 from getGroupId.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$sync_action implements AnalyticsEventKey {
    synchronise_tracking_preferences(2066134399553L);

    public final long eventId;

    ZAEvents$sync_action(long eventId) {
        this.eventId = eventId;
    }

    @Override
    public long getValue() {
        return this.eventId;
    }

    @Override
    public long getGroupId() {
        return 2066134399551L;
    }
}
