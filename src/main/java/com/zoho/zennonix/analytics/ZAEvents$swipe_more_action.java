/*
 * Maps swipe-more-action analytics events to fixed numeric ids through the AnalyticsEventKey
 * interface. Each constant hands its literal to the constructor, which stores it in eventId.
 * getValue returns that per-constant id, while getGroupId returns one shared group id no matter
 * which constant it is called on.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$swipe_more_action implements AnalyticsEventKey {
    /**
     * Constants are not listed in id order, so values() and ordinal() follow this declaration
     * order, not the ids; renaming a constant changes name() and valueOf lookups but leaves
     * getValue unchanged.
     */
    contact_ticket_list_swipe_more_action_edit(2141182030613L),
    ticket_classic_list_swipe_more_action_close(2141182031137L),
    contact_ticket_list_swipe_more_action_read(2141182030023L),
    ticket_classic_list_swipe_more_action_assign(2141182031175L),
    ticket_search_list_swipe_more_action_pick(2141182031601L),
    contact_ticket_list_swipe_more_action_share_url(2141182030671L),
    ticket_classic_list_swipe_more_action_mark_as_spam(2141182031269L),
    ticket_search_list_swipe_more_action_unread(2141182031545L),
    contact_ticket_list_swipe_more_action_close(2141182030561L),
    contact_ticket_list_swipe_more_action_pick(2141182030491L),
    ticket_search_list_swipe_more_action_assign(2141182031679L),
    ticket_search_list_swipe_more_action_delete(2141182031889L),
    contact_ticket_list_swipe_more_action_unread(2141182030425L),
    ticket_classic_list_swipe_more_action_share_url(2141182031265L),
    ticket_classic_list_swipe_more_action_pick(2141182031069L),
    contact_ticket_list_swipe_more_action_mark_as_spam(2141182030675L),
    ticket_search_list_swipe_more_action_reopen(2141182031675L),
    ticket_search_list_swipe_more_action_mark_as_spam(2141182031881L),
    ticket_classic_list_swipe_more_action_read(2141182030797L),
    ticket_search_list_swipe_more_action_edit(2141182031783L),
    ticket_classic_list_swipe_more_action_move(2141182031133L),
    ticket_classic_list_swipe_more_action_reopen(2141182031171L),
    contact_ticket_list_swipe_more_action_delete(2141182030679L),
    /**
     * swipe_more_action_none is the one constant without a list prefix, and its id falls outside
     * the 2141182030023 to 2141182031889 span used by every other constant here.
     */
    swipe_more_action_none(2141189850117L),
    ticket_search_list_swipe_more_action_share_url(2141182031787L),
    ticket_search_list_swipe_more_action_close(2141182031609L),
    ticket_search_list_swipe_more_action_move(2141182031605L),
    contact_ticket_list_swipe_more_action_reopen(2141182030565L),
    ticket_classic_list_swipe_more_action_unread(2141182031065L),
    ticket_classic_list_swipe_more_action_edit(2141182031179L),
    ticket_classic_list_swipe_more_action_delete(2141182031393L),
    contact_ticket_list_swipe_more_action_assign(2141182030569L),
    contact_ticket_list_swipe_more_action_move(2141182030497L),
    ticket_search_list_swipe_more_action_read(2141182031541L);

    /**
     * Public and final, so callers can read the id directly, and it always equals what getValue
     * returns.
     */
    public final long eventId;

    ZAEvents$swipe_more_action(long eventId) {
        this.eventId = eventId;
    }

    @Override
    public long getValue() {
        return this.eventId;
    }

    /**
     * Identical for every constant: for example, ticket_search_list_swipe_more_action_read reports
     * value 2141182031541 and group 2141182029793.
     */
    @Override
    public long getGroupId() {
        return 2141182029793L;
    }
}
