/*
 * Maps the account, ticket and contact search lists to their own event ids under one group id.
 * getValue tells the search list apart and getGroupId stays the same for all three.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$Zia_Search implements AnalyticsEventKey {
    Account_Search_List_Zia_Search(2096558217193L),
    Ticket_Search_List_Zia_Search(2066230964001L),
    Contact_Search_List_Zia_Search(2096558217189L);

    public final long eventId;

    ZAEvents$Zia_Search(long eventId) {
        this.eventId = eventId;
    }

    @Override
    public long getGroupId() {
        return 2066134399999L;
    }

    @Override
    public long getValue() {
        return this.eventId;
    }
}
