/*
 * Lists five time tracking actions as analytics keys; the constructor sets each constant's eventId
 * once and getValue reads it back, while getGroupId places all five in one group.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$action_from_time_tracking implements AnalyticsEventKey {
    timetracking_action_manual_time_entry_add(2066134399171L),
    timetracking_action_auto_time_entry_add(2066134399167L),
    timetracking_action_auto_timer_pause(2066134399169L),
    timetracking_action_manual_timer_start(2066134399175L),
    timetracking_action_manual_timer_pause(2066134399173L);
    
    public final long eventId;
    
    ZAEvents$action_from_time_tracking(long eventId){
        this.eventId = eventId;
    }
    @Override
    public long getValue() {
        return eventId;
    }
    @Override
    public long getGroupId() {
        return 2066134399165L;
    }
}
