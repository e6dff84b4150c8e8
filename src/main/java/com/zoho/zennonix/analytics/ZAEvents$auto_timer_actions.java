/*
 * Names six auto timer actions as analytics keys. Declaration order does not follow the event ids,
 * so ordinal() and values() order cannot stand in for getValue.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$auto_timer_actions implements AnalyticsEventKey {
    undo_action(2066134399199L),
    start_timer(2066134399197L),
    resume_timer(2066134399193L),
    pause_timer(2066134399189L),
    reset_timer(2066134399191L),
    review_timer_dialog_shown(2066134399195L);
    
    public final long eventId;
    
    ZAEvents$auto_timer_actions(long eventId){
        this.eventId = eventId;
    }
    @Override
    public long getValue() {
        return eventId;
    }
    @Override
    public long getGroupId() {
        return 2066134399187L;
    }
}
