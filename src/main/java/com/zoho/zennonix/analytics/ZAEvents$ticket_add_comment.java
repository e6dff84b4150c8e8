/*
 * Maps two add-comment events to ids. ticket_detail_more_add_comment reports 2066134399653 and
 * ticket_3d_touch_preview_add_comment reports 2066134399651; both share group 2066134399649.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$ticket_add_comment implements AnalyticsEventKey {
    ticket_detail_more_add_comment(2066134399653L),
    ticket_3d_touch_preview_add_comment(2066134399651L);

    public final long eventId;

    ZAEvents$ticket_add_comment(long eventId) {
        this.eventId = eventId;
    }

    @Override
    public long getValue() {
        return this.eventId;
    }

    @Override
    public long getGroupId() {
        return 2066134399649L;
    }
}
