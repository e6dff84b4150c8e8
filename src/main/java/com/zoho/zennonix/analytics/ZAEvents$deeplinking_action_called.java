/*
 * Holds one analytics key whose constant name repeats the enum's own name; getValue returns its
 * event id and getGroupId returns its group id.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$deeplinking_action_called implements AnalyticsEventKey {
    deeplinking_action_called(2066134399257L);
    
    public final long eventId;
    
    ZAEvents$deeplinking_action_called(long eventId){
        this.eventId = eventId;
    }
    @Override
    public long getValue() {
        return eventId;
    }
    @Override
    public long getGroupId() {
        return 2066134399255L;
    }
}
