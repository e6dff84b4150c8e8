/*
 * Maps two onboarding option-click events to ids through AnalyticsEventKey.
 * onboarding_configure_settings_option_click yields 2110075314053, and getGroupId returns
 * 2110075313031 for both.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$task_reminder_notification_onboarding implements AnalyticsEventKey {
    onboarding_configure_settings_option_click(2110075314053L),
    onboarding_not_now_option_click(2110075314349L);

    public final long eventId;

    ZAEvents$task_reminder_notification_onboarding(long eventId) {
        this.eventId = eventId;
    }

    @Override
    public long getValue() {
        return this.eventId;
    }

    @Override
    public long getGroupId() {
        return 2110075313031L;
    }
}
