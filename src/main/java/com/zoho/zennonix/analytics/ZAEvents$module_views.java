/*
 * Tracks six ticket-view events, such as opening the picker or saving edits, as long IDs under one
 * shared group ID.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$module_views implements AnalyticsEventKey {
    ticket_open_edit_views(2141172822942L),
    ticket_open_view_search(2141172823204L),
    ticket_views_edit_discard(2141172824738L),
    ticket_edit_views_success(2141172824588L),
    ticket_view_picker_open(2141172822076L),
    ticket_module_view_changed(2141172824026L);

    public final long eventId;

    ZAEvents$module_views(long eventId) {
        this.eventId = eventId;
    }

    @Override // events.AnalyticsEventKey
    public long getGroupId() {
        return 2141172821680L;
    }

    /**
     * Returns eventId unchanged, the same number callers can read from the public field;
     * ticket_module_view_changed gives 2141172824026.
     */
    @Override // events.AnalyticsEventKey
    public long getValue() {
        return this.eventId;
    }
}
