/*
 * Maps two ticket-edit events to ids. ticket_detail_info_edit yields 2066134399731 and
 * ticket_detail_more_edit yields 2066134399733; both report group 2066134399729.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$ticket_edit implements AnalyticsEventKey {
    ticket_detail_info_edit(2066134399731L),
    ticket_detail_more_edit(2066134399733L);

    public final long eventId;

    ZAEvents$ticket_edit(long eventId) {
        this.eventId = eventId;
    }

    @Override
    public long getValue() {
        return this.eventId;
    }

    @Override
    public long getGroupId() {
        return 2066134399729L;
    }
}
