/*
 * Represents three Apple sign-in outcomes (success, failure and new organization creation) as
 * analytics keys; getValue returns the outcome's event id and getGroupId returns a shared group
 * id.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$apple_signin implements AnalyticsEventKey {
    apple_signin_succeeded(2091096764021L),
    apple_signin_failed(2091096764025L),
    apple_signin_new_organization_created(2091096764015L);
    
    public final long eventId;
    
    ZAEvents$apple_signin(long eventId){
        this.eventId = eventId;
    }
    @Override
    public long getValue() {
        return eventId;
    }
    @Override
    public long getGroupId() {
        return 2091091890505L;
    }
}
