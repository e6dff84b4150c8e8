/*
 * Gives thirteen search events long IDs under a single group ID, readable through
 * AnalyticsEventKey.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$search implements AnalyticsEventKey {
    global_search(2066134399497L),
    agent_search(2066134399489L),
    account_search(2066134399487L),
    ticket_search(2066134399507L),
    template_search(2066134399505L),
    /**
     * IDs are neither contiguous nor sorted by declaration, so an event's ID cannot be derived
     * from its position; ticket_voice_search returns 2090095405600.
     */
    ticket_voice_search(2090095405600L),
    department_search(2066134399493L),
    contact_search(2066134399491L),
    product_search(2066134399499L),
    team_search(2066134399503L),
    team_agent_search(2066134399501L),
    ticket_add_template_search(2094324443477L),
    files_attachment_search(2066134399495L);

    public final long eventId;

    ZAEvents$search(long eventId) {
        this.eventId = eventId;
    }

    @Override // events.AnalyticsEventKey
    public long getGroupId() {
        return 2066134399485L;
    }

    @Override // events.AnalyticsEventKey
    public long getValue() {
        return this.eventId;
    }
}
