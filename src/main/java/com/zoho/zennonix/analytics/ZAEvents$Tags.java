/*
 * Maps the tag actions to long event ids under one group id. Tags_Open_From_Blueprint has its own
 * id alongside the list, add and remove ids.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$Tags implements AnalyticsEventKey {
    List_Tags(2094412557921L),
    Add_Tag(2094412557925L),
    Tags_Open_From_Blueprint(2140854884807L),
    Remove_Tag(2094412557929L);

    public final long eventId;

    ZAEvents$Tags(long eventId) {
        this.eventId = eventId;
    }

    @Override
    public long getGroupId() {
        return 2094412557911L;
    }

    @Override
    public long getValue() {
        return this.eventId;
    }
}
