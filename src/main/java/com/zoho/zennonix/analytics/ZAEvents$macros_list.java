/*
 * Gives two macro events long IDs under one group ID, read through AnalyticsEventKey.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$macros_list implements AnalyticsEventKey {
    macros_list_open(2067935086334L),
    apply_macro(2067882208994L);

    public final long eventId;

    ZAEvents$macros_list(long eventId) {
        this.eventId = eventId;
    }

    /**
     * Same for both constants: apply_macro and macros_list_open each return 2067882208317.
     */
    @Override // events.AnalyticsEventKey
    public long getGroupId() {
        return 2067882208317L;
    }

    @Override // events.AnalyticsEventKey
    public long getValue() {
        return this.eventId;
    }
}
