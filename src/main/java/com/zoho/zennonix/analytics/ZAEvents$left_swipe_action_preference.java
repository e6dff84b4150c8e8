/*
 * Names seven left-swipe settings, each a long ID under one group ID, reported through
 * AnalyticsEventKey.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$left_swipe_action_preference implements AnalyticsEventKey {
    /**
     * Read and unread, and close and reopen, share one constant each here, while
     * ZAEvents$left_swipe_action keeps them separate, so the names do not match one to one.
     */
    left_swipe_action_preference_close_reopen(2141181602869L),
    left_swipe_action_preference_none(2141181600599L),
    left_swipe_action_preference_read_unread(2141181601013L),
    left_swipe_action_preference_more(2141181603123L),
    left_swipe_action_preference_pick(2141181602063L),
    left_swipe_action_preference_move(2141181602069L),
    left_swipe_action_preference_assign(2141181603017L);

    public final long eventId;

    ZAEvents$left_swipe_action_preference(long eventId) {
        this.eventId = eventId;
    }

    @Override // events.AnalyticsEventKey
    public long getGroupId() {
        return 2141181598637L;
    }

    @Override // events.AnalyticsEventKey
    public long getValue() {
        return this.eventId;
    }
}
