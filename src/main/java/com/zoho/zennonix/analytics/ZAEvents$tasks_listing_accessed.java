/*
 * Maps two modules-bar events to ids via getValue, with shared group 2066134399637. Constant names
 * are all lowercase with no separators, so valueOf must be given exactly that spelling.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$tasks_listing_accessed implements AnalyticsEventKey {
    ticketdetailsfragment_modulesbarcollapsed(2066134399639L),
    ticketdetailsfragment_modulesbarexpanded(2066134399641L);

    public final long eventId;

    ZAEvents$tasks_listing_accessed(long eventId) {
        this.eventId = eventId;
    }

    @Override
    public long getValue() {
        return this.eventId;
    }

    @Override
    public long getGroupId() {
        return 2066134399637L;
    }
}
