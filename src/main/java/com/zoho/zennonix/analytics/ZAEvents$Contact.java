/*
 * Maps contact-screen actions to fixed long event ids under one shared group id, read back through
 * getValue and getGroupId.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$Contact implements AnalyticsEventKey {
    /**
     * view_in_crm also appears in ZAEvents$Account with a different id and group, so the enum type
     * picks which event is reported.
     */
    view_in_crm(2089699472772L),
    contact_detail_view(2079880302651L),
    contact_ticket_list(2079880302643L),
    add_contact_from_contact_list(2079883705079L),
    contact_customer_happiness(2079883705067L),
    contact_edit(2079880302659L),
    contact_delete(2079880302629L);

    public final long eventId;

    ZAEvents$Contact(long eventId) {
        this.eventId = eventId;
    }

    @Override
    public long getGroupId() {
        return 2079880302595L;
    }

    @Override
    public long getValue() {
        return this.eventId;
    }
}
