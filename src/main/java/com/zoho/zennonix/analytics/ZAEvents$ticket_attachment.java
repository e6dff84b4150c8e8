/*
 * Maps eight ticket-attachment events to ids through AnalyticsEventKey, all sharing group
 * 2066134399671 from getGroupId.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$ticket_attachment implements AnalyticsEventKey {
    save_option_accessed(2121419481514L),
    open_on_phone_option_accessed(2121419602058L),
    /**
     * These two names also appear in ZAEvents$task_list with ids 2066134399623 and 2066134399621.
     * The enum type used therefore decides which id getValue yields.
     */
    ticket_detail_modules_expanded(2066134399677L),
    ticket_detail_modules_collapsed(2066134399675L),
    print_option_accessed(2087010965308L),
    share_option_accessed(2121419498268L),
    ticket_detail_view_add_ticket_attachment(2066134399679L),
    ticket_attachment_list_add_ticket_attachment(2066134399673L);

    public final long eventId;

    ZAEvents$ticket_attachment(long eventId) {
        this.eventId = eventId;
    }

    @Override
    public long getValue() {
        return this.eventId;
    }

    @Override
    public long getGroupId() {
        return 2066134399671L;
    }
}
