/*
 * Maps each account-screen action constant to its own long event id under one fixed group id, so
 * code holding an AnalyticsEventKey gets the pair from getGroupId and getValue. Nothing here
 * changes after the constants are built.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$Account implements AnalyticsEventKey {
    view_in_crm(2089699472802L),
    add_account_from_account_list(2107530350333L),
    account_delete(2079883705043L),
    account_customer_happiness(2079883705051L),
    account_detail_view(2079883705035L),
    account_edit(2079883705049L),
    account_ticket_list(2079883705037L);

    public final long eventId;

    ZAEvents$Account(long eventId) {
        this.eventId = eventId;
    }

    @Override
    public long getGroupId() {
        return 2079883705031L;
    }

    @Override
    public long getValue() {
        return this.eventId;
    }
}
