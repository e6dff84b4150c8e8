/*
 * Pairs starring and unstarring a custom view with distinct long event ids under one shared group
 * id. The two events differ only in getValue.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$action_from_custom_view implements AnalyticsEventKey {
    custom_view_unstar(2066134399043L),
    custom_view_star(2066134399041L);

    public final long eventId;

    ZAEvents$action_from_custom_view(long eventId) {
        this.eventId = eventId;
    }

    @Override
    public long getGroupId() {
        return 2066134399039L;
    }

    @Override
    public long getValue() {
        return this.eventId;
    }
}
