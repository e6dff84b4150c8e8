/*
 * Gives each ticket-preview action a long event id, with one group id shared by all nine
 * constants. getValue and getGroupId expose the pair.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$Action_from_Ticket_Preview implements AnalyticsEventKey {
    /**
     * Has the same name as ZAEvents$Action_from_Preview.Preview_Action_Add_Comment but reports ids
     * that differ from it, so the two must not be swapped when an event is logged.
     */
    Preview_Action_Add_Comment(2066134399147L),
    preview_action_toggle_status(2066134399163L),
    preview_action_edit_draft(2066134399151L),
    Preview_Action_Reply(2066134399157L),
    Preview_Action_Pickup(2066134399155L),
    preview_action_forward(2066134399153L),
    Preview_Action_Reply_All(2066134399159L),
    preview_action_discard_draft(2066134399149L),
    preview_action_send_draft(2066134399161L);

    public final long eventId;

    ZAEvents$Action_from_Ticket_Preview(long eventId) {
        this.eventId = eventId;
    }

    @Override
    public long getGroupId() {
        return 2066134399145L;
    }

    @Override
    public long getValue() {
        return this.eventId;
    }
}
