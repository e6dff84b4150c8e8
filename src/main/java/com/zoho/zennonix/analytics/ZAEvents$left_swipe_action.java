/*
 * Holds one event constant for each pairing of three ticket lists with nine swipe actions,
 * twenty-seven in all, each carrying a long ID and sharing one group ID. A caller picks the
 * constant that matches the list and the action, then reads both numbers through
 * AnalyticsEventKey; the enum itself chooses nothing.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$left_swipe_action implements AnalyticsEventKey {
    /**
     * Declaration order is neither sorted by ID nor grouped by list, so values() and ordinal()
     * follow this listing; moving lines changes ordinals but not IDs.
     */
    ticket_search_list_left_swipe_action_pick(2141181756930L),
    contact_ticket_list_left_swipe_action_read(2141181757554L),
    ticket_classic_list_left_swipe_action_none(2141181752650L),
    ticket_search_list_left_swipe_action_close(2141181757028L),
    ticket_search_list_left_swipe_action_reopen(2141181757162L),
    contact_ticket_list_left_swipe_action_more(2141182235543L),
    ticket_classic_list_left_swipe_action_unread(2141181752840L),
    contact_ticket_list_left_swipe_action_move(2141181757706L),
    contact_ticket_list_left_swipe_action_reopen(2141181757836L),
    contact_ticket_list_left_swipe_action_pick(2141181757702L),
    contact_ticket_list_left_swipe_action_close(2141181757710L),
    ticket_classic_list_left_swipe_action_reopen(2141181754418L),
    ticket_classic_list_left_swipe_action_move(2141181753008L),
    ticket_classic_list_left_swipe_action_more(2141182235299L),
    ticket_classic_list_left_swipe_action_read(2141181752836L),
    ticket_search_list_left_swipe_action_unread(2141181756926L),
    contact_ticket_list_left_swipe_action_assign(2141181757922L),
    ticket_classic_list_left_swipe_action_assign(2141181754548L),
    ticket_classic_list_left_swipe_action_pick(2141181753004L),
    ticket_search_list_left_swipe_action_none(2141181756476L),
    ticket_search_list_left_swipe_action_read(2141181756480L),
    ticket_search_list_left_swipe_action_more(2141182235291L),
    contact_ticket_list_left_swipe_action_unread(2141181757558L),
    ticket_search_list_left_swipe_action_move(2141181757024L),
    contact_ticket_list_left_swipe_action_none(2141181757170L),
    ticket_classic_list_left_swipe_action_close(2141181754412L),
    ticket_search_list_left_swipe_action_assign(2141181757166L);

    /**
     * Set once per constant and returned by getValue, so ticket_search_list_left_swipe_action_pick
     * yields 2141181756930 with group 2141181749934.
     */
    public final long eventId;

    ZAEvents$left_swipe_action(long eventId) {
        this.eventId = eventId;
    }

    @Override // events.AnalyticsEventKey
    public long getGroupId() {
        return 2141181749934L;
    }

    @Override // events.AnalyticsEventKey
    public long getValue() {
        return this.eventId;
    }
}
