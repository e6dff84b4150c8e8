/*
 * Collects eleven app update events from the version info screen, the update banner, push
 * notifications and the snackbar as analytics keys, each with its own event id returned by
 * getValue.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$app_update implements AnalyticsEventKey {
    iap_version_info_update_triggered(2072517699898L),
    iap_version_info_install(2072519248617L),
    iap_version_info_update_dismissed(2072517746813L),
    iap_appupdate_banner_install(2072519229498L),
    iap_version_info_update(2072517322440L),
    iap_appupdate_banner_update_dismissed(2072517857257L),
    iap_appupdate_banner_update(2072517368062L),
    iap_appupdate_banner_ignore(2072517393225L),
    iap_pushnotification_install(2072517812009L),
    iap_appupdate_banner_update_triggered(2072517673946L),
    iap_snackbar_install(2072517812585L);
    
    public final long eventId;
    
    ZAEvents$app_update(long eventId){
        this.eventId = eventId;
    }
    @Override
    public long getValue() {
        return eventId;
    }
    @Override
    public long getGroupId() {
        // Every constant reports this one group id, so a constant added to this enum joins the
        // same group without any further code.
        return 2072517178298L;
    }
}
