/*
 * Wraps one ticket-detail event, its long ID and its group ID, for code that takes an
 * AnalyticsEventKey.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$revoke_blueprint implements AnalyticsEventKey {
    ticket_detail_more_revoke_blueprint(2066134399483L);

    public final long eventId;

    ZAEvents$revoke_blueprint(long eventId) {
        this.eventId = eventId;
    }

    @Override // events.AnalyticsEventKey
    public long getGroupId() {
        return 2066134399481L;
    }

    /**
     * Returns 2066134399483, the only event ID declared.
     */
    @Override // events.AnalyticsEventKey
    public long getValue() {
        return this.eventId;
    }
}
