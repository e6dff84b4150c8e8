/*
 * Maps two settings actions to long IDs under one group ID.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$setting_actions implements AnalyticsEventKey {
    /**
     * ZAEvents$settings_actions declares reset and metadata_refresh too, with other IDs and
     * another group.
     */
    reset(2066134399513L),
    metadata_refresh(2066134399511L);

    public final long eventId;

    ZAEvents$setting_actions(long eventId) {
        this.eventId = eventId;
    }

    @Override // events.AnalyticsEventKey
    public long getGroupId() {
        return 2066134399509L;
    }

    @Override // events.AnalyticsEventKey
    public long getValue() {
        return this.eventId;
    }
}
