/*
 * Maps six privacy and notification settings events to long IDs under one group ID, read through
 * AnalyticsEventKey.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$privacy_security_audit_info implements AnalyticsEventKey {
    push_notification(2066134399449L),
    /**
     * Three constants share the siri_shortcuts_ prefix, yet all return the common group, so only
     * getValue tells them apart.
     */
    siri_shortcuts_switched_off(2066134399457L),
    siri_shortcuts_allow_user_activities_donation(2066134399453L),
    siri_shortcuts_dont_allow_user_activities_donation(2066134399455L),
    review_settings_from_privacy(2066134399451L),
    spotlight_feature(2066134399459L);

    public final long eventId;

    ZAEvents$privacy_security_audit_info(long eventId) {
        this.eventId = eventId;
    }

    @Override // events.AnalyticsEventKey
    public long getGroupId() {
        return 2066134399447L;
    }

    @Override // events.AnalyticsEventKey
    public long getValue() {
        return this.eventId;
    }
}
