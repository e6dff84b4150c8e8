/*
 * Gives two login and logout events their own long IDs under a shared group ID, exposed through
 * AnalyticsEventKey.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$j_userlifecycle implements AnalyticsEventKey {
    ja_logout(2066134399413L),
    ja_login_without_consent(2066134399411L);

    public final long eventId;

    ZAEvents$j_userlifecycle(long eventId) {
        this.eventId = eventId;
    }

    /**
     * Ignores the constant: ja_logout and ja_login_without_consent both report 2066134399409.
     */
    @Override // events.AnalyticsEventKey
    public long getGroupId() {
        return 2066134399409L;
    }

    @Override // events.AnalyticsEventKey
    public long getValue() {
        return this.eventId;
    }
}
