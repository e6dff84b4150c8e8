/*
 * Lists six deep linking analytics keys, covering link sources and whether a department switch was
 * needed.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$deeplinking_action implements AnalyticsEventKey {
    url_link(2066134399253L),
    external_app(2066134399249L),
    /**
     * This event id lies far from the other ids in the group, so ids in this enum cannot be
     * assumed to be consecutive.
     */
    deeplink_department_switch_needed_true(2066134399997L),
    mobile_browser(2066134399251L),
    deeplinking_action(2066134399247L),
    deeplink_department_switch_needed_false(2066134399265L);
    
    public final long eventId;
    
    ZAEvents$deeplinking_action(long eventId){
        this.eventId = eventId;
    }
    @Override
    public long getValue() {
        return eventId;
    }
    @Override
    public long getGroupId() {
        return 2066134399245L;
    }
}
