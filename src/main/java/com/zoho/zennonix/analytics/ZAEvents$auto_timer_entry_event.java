/*
 * Enumerates twelve ticket activities as analytics keys in one group: attachment, comment,
 * resolution and field changes, drafts, replies and blueprint transitions.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$auto_timer_entry_event implements AnalyticsEventKey {
    add_attachment(2066134399203L),
    delete_attachment(2066134399211L),
    ticket_field_update(2066134399223L),
    update_resolution(2066134399225L),
    add_resolution(2066134399207L),
    draft(2066134399215L),
    blueprint_transition(2066134399209L),
    add_comment(2066134399205L),
    edit_comment(2066134399219L),
    reply(2066134399221L),
    delete_resolution(2066134399213L),
    edit_attachment(2066134399217L);
    
    /**
     * The field is public and set only in the constructor, so callers can read the id directly;
     * getValue returns the same number.
     */
    public final long eventId;
    
    ZAEvents$auto_timer_entry_event(long eventId){
        this.eventId = eventId;
    }
    @Override
    public long getValue() {
        return eventId;
    }
    @Override
    public long getGroupId() {
        return 2066134399201L;
    }
}
