/*
 * Lists sixteen extension and navigation events, each with its own long ID, all under the one
 * group ID that getGroupId returns, and exposes both numbers through AnalyticsEventKey.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$marketplace implements AnalyticsEventKey {
    /**
     * Constants are not in ID order, so ordinal() and values() follow this listing rather than the
     * numbers; a new constant needs its own ID passed to the constructor.
     */
    thread_level_extension(2141208467219L),
    marketplace_clicked_ticket_more_option(2114423744525L),
    route_to_resolution(2114423991251L),
    route_to_time_entry(2114424018471L),
    insert_mail_content(2114423888841L),
    route_to_articles(2114423888849L),
    route_to_history(2114423958867L),
    route_to_conversation(2114424063399L),
    route_to_timeline(2114423922769L),
    view_extension_detail_page(2114423865291L),
    left_panel_extension(2141208468689L),
    hookup_event(2114424532287L),
    route_to_threads(2114424112499L),
    route_to_task(2114423991257L),
    route_to_attachments(2114423958861L),
    route_to_approval(2114423991255L);

    public final long eventId;

    ZAEvents$marketplace(long eventId) {
        this.eventId = eventId;
    }

    @Override // events.AnalyticsEventKey
    public long getGroupId() {
        return 2114423471677L;
    }

    @Override // events.AnalyticsEventKey
    public long getValue() {
        return this.eventId;
    }
}
