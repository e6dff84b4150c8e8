/*
 * Tracks an onboarding screen being shown and its get started and not now choices as three
 * analytics keys, each with its own event id under one group.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$im_onboarding implements AnalyticsEventKey {
    action_not_now_clicked(2141050472270L),
    onboarding_displayed(2141050472262L),
    action_get_started_clicked(2141050472266L);
    
    public final long eventId;
    
    ZAEvents$im_onboarding(long eventId){
        this.eventId = eventId;
    }
    @Override
    public long getValue() {
        return eventId;
    }
    @Override
    public long getGroupId() {
        return 2141050471656L;
    }
}
