/*
 * Maps two sync events to ids via AnalyticsEventKey. synchronise_tracking_preferences here yields
 * 2066134399557, not the 2066134399553 of the same-named constant in ZAEvents$sync_action.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$sync_actions implements AnalyticsEventKey {
    synchronise_tracking_preferences(2066134399557L),
    layout_sync_ticket_form(2066311537609L);

    public final long eventId;

    ZAEvents$sync_actions(long eventId) {
        this.eventId = eventId;
    }

    @Override
    public long getValue() {
        return this.eventId;
    }

    @Override
    public long getGroupId() {
        return 2066134399555L;
    }
}
