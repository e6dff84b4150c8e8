/*
 * Distinguishes two onboarding entry points for review settings as events with long IDs under one
 * group ID.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$review_settings_tapped_group implements AnalyticsEventKey {
    review_settings_tapped_from_privacy_onboard(2066134399477L),
    review_settings_tapped_from_sign_up_onboard(2066134399479L);

    public final long eventId;

    ZAEvents$review_settings_tapped_group(long eventId) {
        this.eventId = eventId;
    }

    /**
     * Both constants return 2066134399475, so the group alone cannot tell the entry points apart.
     */
    @Override // events.AnalyticsEventKey
    public long getGroupId() {
        return 2066134399475L;
    }

    @Override // events.AnalyticsEventKey
    public long getValue() {
        return this.eventId;
    }
}
