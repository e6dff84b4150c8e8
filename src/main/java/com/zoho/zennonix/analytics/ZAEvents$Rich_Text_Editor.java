/*
 * Wraps a single rich-text-editor constant, description, as an AnalyticsEventKey with fixed group
 * and event ids.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$Rich_Text_Editor implements AnalyticsEventKey {
    description(2075296788546L);

    public final long eventId;

    ZAEvents$Rich_Text_Editor(long eventId) {
        this.eventId = eventId;
    }

    @Override
    public long getGroupId() {
        return 2075296705034L;
    }

    @Override
    public long getValue() {
        return this.eventId;
    }
}
