/*
 * Holds one event constant for each pairing of three ticket lists with nine right-swipe actions,
 * twenty-seven in all, each with a long ID and a shared group ID. It mirrors
 * ZAEvents$left_swipe_action name for name apart from the direction word, but every ID and the
 * group ID differ, so the two enums cannot stand in for each other.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$right_swipe_action implements AnalyticsEventKey {
    /**
     * Order is neither by ID nor by list, so ordinal() and values() follow this listing; the IDs
     * do not depend on position.
     */
    ticket_classic_list_right_swipe_action_unread(2141181760120L),
    ticket_search_list_right_swipe_action_reopen(2141181759832L),
    contact_ticket_list_right_swipe_action_pick(2141181759028L),
    contact_ticket_list_right_swipe_action_reopen(2141181759262L),
    ticket_classic_list_right_swipe_action_read(2141181760116L),
    ticket_classic_list_right_swipe_action_move(2141181760278L),
    ticket_search_list_right_swipe_action_none(2141181759464L),
    ticket_classic_list_right_swipe_action_more(2141182235871L),
    ticket_search_list_right_swipe_action_unread(2141181759616L),
    ticket_search_list_right_swipe_action_pick(2141181759620L),
    contact_ticket_list_right_swipe_action_move(2141181759162L),
    ticket_classic_list_right_swipe_action_close(2141181760432L),
    contact_ticket_list_right_swipe_action_more(2141182235875L),
    contact_ticket_list_right_swipe_action_read(2141181758780L),
    ticket_classic_list_right_swipe_action_none(2141181760112L),
    contact_ticket_list_right_swipe_action_assign(2141181759266L),
    ticket_search_list_right_swipe_action_close(2141181759768L),
    ticket_search_list_right_swipe_action_move(2141181759764L),
    ticket_search_list_right_swipe_action_read(2141181759470L),
    ticket_search_list_right_swipe_action_more(2141182235547L),
    contact_ticket_list_right_swipe_action_close(2141181759168L),
    ticket_classic_list_right_swipe_action_reopen(2141181760436L),
    ticket_search_list_right_swipe_action_assign(2141181759836L),
    contact_ticket_list_right_swipe_action_unread(2141181759024L),
    ticket_classic_list_right_swipe_action_pick(2141181760274L),
    ticket_classic_list_right_swipe_action_assign(2141181760440L),
    contact_ticket_list_right_swipe_action_none(2141181758776L);

    public final long eventId;

    ZAEvents$right_swipe_action(long eventId) {
        this.eventId = eventId;
    }

    /**
     * Same for all constants: ticket_classic_list_right_swipe_action_unread gives value
     * 2141181760120 and group 2141181758144, while the left-swipe enum reports group
     * 2141181749934.
     */
    @Override // events.AnalyticsEventKey
    public long getGroupId() {
        return 2141181758144L;
    }

    @Override // events.AnalyticsEventKey
    public long getValue() {
        return this.eventId;
    }
}
