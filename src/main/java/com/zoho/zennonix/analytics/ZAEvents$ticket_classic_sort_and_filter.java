/*
 * Holds only selected_filters_clear_all, id 2140972498771, under group 2140967811409. The
 * same-named constant in the list sort-and-filter enum carries a different id.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$ticket_classic_sort_and_filter implements AnalyticsEventKey {
    selected_filters_clear_all(2140972498771L);

    public final long eventId;

    ZAEvents$ticket_classic_sort_and_filter(long eventId) {
        this.eventId = eventId;
    }

    @Override
    public long getValue() {
        return this.eventId;
    }

    @Override
    public long getGroupId() {
        return 2140967811409L;
    }
}
