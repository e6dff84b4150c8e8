/*
 * Maps two events to ids under group 2066134399619. The same constant names also exist in
 * ZAEvents$ticket_attachment with different ids, so the enum type chosen decides the value.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$task_list implements AnalyticsEventKey {
    ticket_detail_modules_expanded(2066134399623L),
    ticket_detail_modules_collapsed(2066134399621L);

    public final long eventId;

    ZAEvents$task_list(long eventId) {
        this.eventId = eventId;
    }

    @Override
    public long getValue() {
        return this.eventId;
    }

    @Override
    public long getGroupId() {
        return 2066134399619L;
    }
}
