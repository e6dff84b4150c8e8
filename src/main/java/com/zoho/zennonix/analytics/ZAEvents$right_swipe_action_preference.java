/*
 * Names seven right-swipe settings, each a long ID under one group ID, read through
 * AnalyticsEventKey.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$right_swipe_action_preference implements AnalyticsEventKey {
    /**
     * Carries the same seven option names as ZAEvents$left_swipe_action_preference but different
     * IDs and a different group ID, so the enum type decides the numbers.
     */
    right_swipe_action_preference_move(2141181743736L),
    right_swipe_action_preference_close_reopen(2141181744022L),
    right_swipe_action_preference_pick(2141181743732L),
    right_swipe_action_preference_assign(2141181744028L),
    right_swipe_action_preference_more(2141181744158L),
    right_swipe_action_preference_read_unread(2141181743196L),
    right_swipe_action_preference_none(2141181743382L);

    public final long eventId;

    ZAEvents$right_swipe_action_preference(long eventId) {
        this.eventId = eventId;
    }

    @Override // events.AnalyticsEventKey
    public long getGroupId() {
        return 2141181741360L;
    }

    @Override // events.AnalyticsEventKey
    public long getValue() {
        return this.eventId;
    }
}
