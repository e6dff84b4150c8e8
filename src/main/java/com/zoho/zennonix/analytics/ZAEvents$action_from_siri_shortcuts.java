/*
 * Maps two Siri shortcut outcomes to fixed event ids exposed through getValue, while getGroupId
 * returns the same group id for either constant.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$action_from_siri_shortcuts implements AnalyticsEventKey {
    sirishortcut_action_shortcut_added_to_siri(2066134399139L),
    sirishortcut_action_canceled_add_to_siri(2066134399137L);
    
    public final long eventId;
    
    ZAEvents$action_from_siri_shortcuts(long eventId){
        this.eventId = eventId;
    }
    @Override
    public long getValue() {
        return eventId;
    }
    @Override
    public long getGroupId() {
        return 2066134399135L;
    }
}
