/*
 * Lists four global search events, the server search and three show all choices, as analytics keys
 * in one group, with ids separate from those in the global search action enum.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$global_search implements AnalyticsEventKey {
    global_search_show_all_tickets(2066134399351L),
    global_search_show_all_views(2066134399353L),
    global_search_show_all_contacts(2066134399349L),
    global_search_server_search(2066134399347L);
    
    public final long eventId;
    
    ZAEvents$global_search(long eventId){
        this.eventId = eventId;
    }
    @Override
    public long getValue() {
        return eventId;
    }
    @Override
    public long getGroupId() {
        return 2066134399345L;
    }
}
