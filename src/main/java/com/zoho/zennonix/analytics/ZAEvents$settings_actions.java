/*
 * Maps six settings actions, including help center and notification toggles, to long IDs under one
 * group ID read through AnalyticsEventKey.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$settings_actions implements AnalyticsEventKey {
    help_center(2066134399519L),
    clear_all_files_from_device(2066134399517L),
    /**
     * Returns 2066134399525, not the 2066134399513 of the constant with the same name in
     * ZAEvents$setting_actions.
     */
    reset(2066134399525L),
    new_ticket_notifications_enabled(2077897072977L),
    new_ticket_notifications(2066134399523L),
    metadata_refresh(2066134399521L);

    public final long eventId;

    ZAEvents$settings_actions(long eventId) {
        this.eventId = eventId;
    }

    @Override // events.AnalyticsEventKey
    public long getGroupId() {
        return 2066134399515L;
    }

    @Override // events.AnalyticsEventKey
    public long getValue() {
        return this.eventId;
    }
}
