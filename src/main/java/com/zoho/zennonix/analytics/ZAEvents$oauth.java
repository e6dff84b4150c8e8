/*
 * Maps two sign-in failure events to long IDs in one group.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$oauth implements AnalyticsEventKey {
    oauth_failed(2066134399443L),
    /**
     * ZAEvents$j_default also declares oauth_sign_up_failed, where it returns 2066134399383
     * instead of 2066134399445.
     */
    oauth_sign_up_failed(2066134399445L);

    public final long eventId;

    ZAEvents$oauth(long eventId) {
        this.eventId = eventId;
    }

    @Override // events.AnalyticsEventKey
    public long getGroupId() {
        return 2066134399441L;
    }

    @Override // events.AnalyticsEventKey
    public long getValue() {
        return this.eventId;
    }
}
