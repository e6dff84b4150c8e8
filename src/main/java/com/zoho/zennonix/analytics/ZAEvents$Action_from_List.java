/*
 * Pairs the four list-screen actions with distinct long event ids under one shared group id.
 * getValue returns the constructor argument and getGroupId is a constant.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$Action_from_List implements AnalyticsEventKey {
    List_Action_Assign(2066134399101L),
    List_Action_Toggle_Status(2066134399107L),
    List_Action_Move(2066134399103L),
    List_Action_Pickup(2066134399105L);

    public final long eventId;

    ZAEvents$Action_from_List(long eventId) {
        this.eventId = eventId;
    }

    @Override
    public long getGroupId() {
        return 2066134399099L;
    }

    @Override
    public long getValue() {
        return this.eventId;
    }
}
