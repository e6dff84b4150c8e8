/*
 * Enumerates five global search actions as analytics keys; each constant carries a fixed event id
 * that getValue returns, while getGroupId returns one group id shared by all of them through the
 * AnalyticsEventKey interface.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$action_from_global_search implements AnalyticsEventKey {
    globalsearch_action_show_all_contacts_clicked(2066134399093L),
    globalsearch_action_server_search_api_calls(2066134399091L),
    globalsearch_action_search_initiated(2066134399089L),
    globalsearch_action_show_all_tickets_clicked(2066134399095L),
    globalsearch_action_show_all_views_clicked(2066134399097L);
    
    public final long eventId;
    
    ZAEvents$action_from_global_search(long eventId){
        this.eventId = eventId;
    }
    @Override
    public long getValue() {
        return eventId;
    }
    @Override
    public long getGroupId() {
        return 2066134399087L;
    }
}
