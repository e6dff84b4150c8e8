/*
 * Holds one view, add or edit event for each of tickets, tasks, contacts and accounts, twelve
 * pairings in all, each a long ID under one group ID.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$marketplace_record_navigation implements AnalyticsEventKey {
    view_task(2114424187397L),
    add_task(2114424307339L),
    /**
     * ZAEvents$shortcut_actions also declares add_ticket, with a different ID; valueOf on each
     * enum resolves only its own constant.
     */
    add_ticket(2114424282875L),
    view_account(2114424246445L),
    edit_account(2114424268709L),
    add_contact(2114424282877L),
    view_contact(2114424187399L),
    add_account(2114424282879L),
    view_ticket(2114424187391L),
    edit_task(2114424268701L),
    edit_ticket(2114424246447L),
    edit_contact(2114424268707L);

    public final long eventId;

    ZAEvents$marketplace_record_navigation(long eventId) {
        this.eventId = eventId;
    }

    @Override // events.AnalyticsEventKey
    public long getGroupId() {
        return 2114424171601L;
    }

    @Override // events.AnalyticsEventKey
    public long getValue() {
        return this.eventId;
    }
}
