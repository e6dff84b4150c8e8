/*
 * Maps three read-receipt sheet and search events to ids. getValue returns each constant's
 * eventId, e.g. 2141218877890 for open_thread_read_info_sheet, and getGroupId returns
 * 2141218877886 for all three.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$thread_read_receipt implements AnalyticsEventKey {
    close_thread_read_info_sheet(2141218878790L),
    open_thread_read_info_sheet(2141218877890L),
    read_receipt_search(2141218878784L);

    public final long eventId;

    ZAEvents$thread_read_receipt(long eventId) {
        this.eventId = eventId;
    }

    @Override
    public long getValue() {
        return this.eventId;
    }

    @Override
    public long getGroupId() {
        return 2141218877886L;
    }
}
