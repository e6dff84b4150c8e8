/*
 * Holds one constant, on_widget_view_clicked, as an AnalyticsEventKey with constant group and
 * event ids.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$Widets implements AnalyticsEventKey {
    on_widget_view_clicked(2094412557947L);

    public final long eventId;

    ZAEvents$Widets(long eventId) {
        this.eventId = eventId;
    }

    @Override
    public long getGroupId() {
        return 2094412557943L;
    }

    @Override
    public long getValue() {
        return this.eventId;
    }
}
