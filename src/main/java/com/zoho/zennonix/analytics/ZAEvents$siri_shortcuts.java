/*
 * Two shortcut-setup outcomes, added or cancelled, each a long ID under one group ID, exposed
 * through AnalyticsEventKey.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$siri_shortcuts implements AnalyticsEventKey {
    siri_shortcuts_added(2066134399545L),
    siri_shortcuts_add_cancelled(2066134399543L);

    public final long eventId;

    ZAEvents$siri_shortcuts(long eventId) {
        this.eventId = eventId;
    }

    @Override // events.AnalyticsEventKey
    public long getGroupId() {
        return 2066134399541L;
    }

    /**
     * Returns the constant's ID, for example 2066134399545 for siri_shortcuts_added.
     */
    @Override // events.AnalyticsEventKey
    public long getValue() {
        return this.eventId;
    }
}
