/*
 * Pairs the allow and don't allow privacy setting choices with fixed event ids; getValue yields
 * the constant's own id and getGroupId yields the single id both share.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$action_from_privacy_settings implements AnalyticsEventKey {
    privacy_setting_action_allow_donate_useractivities(2066134399115L),
    privacy_setting_action_dont_allow_donate_useractivities(2066134399117L);
    
    public final long eventId;
    
    ZAEvents$action_from_privacy_settings(long eventId){
        this.eventId = eventId;
    }
    @Override
    public long getValue() {
        return eventId;
    }
    @Override
    public long getGroupId() {
        return 2066134399113L;
    }
}
