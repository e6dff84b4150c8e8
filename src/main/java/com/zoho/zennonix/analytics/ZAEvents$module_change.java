/*
 * Names seven app modules as events, each a long ID under one group ID, read through
 * AnalyticsEventKey.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$module_change implements AnalyticsEventKey {
    module_feeds(2066134399433L),
    module_notifications(2066134399435L),
    module_settings(2066134399437L),
    module_accounts(2107529662489L),
    module_im(2141050422936L),
    module_contacts(2066134399431L),
    module_tickets(2066134399439L);

    public final long eventId;

    ZAEvents$module_change(long eventId) {
        this.eventId = eventId;
    }

    /**
     * Returns the group regardless of the constant; module_tickets gives value 2066134399439 and
     * group 2066134399429.
     */
    @Override // events.AnalyticsEventKey
    public long getGroupId() {
        return 2066134399429L;
    }

    @Override // events.AnalyticsEventKey
    public long getValue() {
        return this.eventId;
    }
}
