/*
 * Maps thirteen ticket-assign events to fixed ids. getValue returns the eventId each constant
 * passes to the constructor, and getGroupId returns 2066134399655 for every one of them.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$ticket_assign implements AnalyticsEventKey {
    /**
     * Plain and direct_assign variants are separate constants with separate ids. For example,
     * ticket_classic_list_assign is 2066134399661 while ticket_classic_list_direct_assign is
     * 2135998852041, so callers must pass the variant that matches the action.
     */
    global_search_list_assign(2066134399659L),
    ticket_classic_list_assign(2066134399661L),
    ticket_queue_list_direct_assign(2135998915243L),
    contact_ticket_list_direct_assign(2136067900145L),
    contact_ticket_list_assign(2066134399657L),
    ticket_classic_list_direct_assign(2135998852041L),
    ticket_detail_more_assign(2066134399663L),
    ticket_search_list_direct_assign(2135998930565L),
    ticket_detail_view_assign(2066134399665L),
    account_ticket_list_direct_assign(2135998975789L),
    account_ticket_list_assign(2081020839131L),
    ticket_queue_list_assign(2066134399667L),
    ticket_search_list_assign(2066134399669L);

    public final long eventId;

    ZAEvents$ticket_assign(long eventId) {
        this.eventId = eventId;
    }

    @Override
    public long getValue() {
        return this.eventId;
    }

    @Override
    public long getGroupId() {
        return 2066134399655L;
    }
}
