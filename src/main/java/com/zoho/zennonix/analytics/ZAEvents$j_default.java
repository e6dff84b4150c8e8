/*
 * Maps sixteen named app events to fixed long IDs that share one group ID, so any constant can be
 * passed where an AnalyticsEventKey is expected and both numbers read through it.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$j_default implements AnalyticsEventKey {
    JAnalyticsCampaignData(2066134399379L),
    Ticket_Search_List(2066134399401L),
    task_deleted(2066134399395L),
    time_entry_added(2066134399403L),
    ticket_classic_list(2066134399399L),
    push_notification_option_updated(2066134399387L),
    spotlight_option_updated(2066134399391L),
    time_entry_listing_accessed(2066134399405L),
    task_updated(2066134399397L),
    Contact_Ticket_List(2066134399377L),
    /**
     * The name differs only in case from oauth_failed in ZAEvents$oauth; valueOf is
     * case-sensitive, and each enum resolves only its own constants.
     */
    oAuth_Failed(2066134399381L),
    time_entry_updated(2066134399407L),
    oauth_sign_up_failed(2066134399383L),
    Pop_Up_Shown_In_Listing(2066134399385L),
    resolutions_accessed(2066134399389L),
    task_added(2066134399393L);

    public final long eventId;

    ZAEvents$j_default(long eventId) {
        this.eventId = eventId;
    }

    @Override // events.AnalyticsEventKey
    public long getGroupId() {
        return 2066134399375L;
    }

    @Override // events.AnalyticsEventKey
    public long getValue() {
        return this.eventId;
    }
}
