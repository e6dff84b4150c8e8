/*
 * Maps each right swipe action on a ticket list to its event name. Names follow
 * "<list>_right_swipe_action_<action>-right_swipe_action". There are three lists, ticket classic,
 * ticket search and contact ticket, and nine actions, unread, read, reopen, pick, move, more,
 * close, assign and none, giving 27 fields and 27 getters. For example, contactTicketListPick is
 * "contact_ticket_list_right_swipe_action_pick-right_swipe_action". Getters on INSTANCE return the
 * strings unchanged.
 */
package app.tracking;

public final class RightSwipeActionEvents {
    public static final RightSwipeActionEvents INSTANCE = new RightSwipeActionEvents();

    /**
     * Fields are declared in no set order, while the getters below are grouped by list and then
     * sorted by action.
     */
    private static String ticketClassicListUnread = "ticket_classic_list_right_swipe_action_unread-right_swipe_action";

    /**
     * Search list strings keep the "ticket_search_list" prefix, separate from
     * "ticket_classic_list", so the two ticket lists are tracked apart.
     */
    private static String ticketSearchListReopen = "ticket_search_list_right_swipe_action_reopen-right_swipe_action";

    /**
     * The contact ticket list uses the prefix "contact_ticket_list", matching the list name used
     * by the contact and status update events in this package.
     */
    private static String contactTicketListPick = "contact_ticket_list_right_swipe_action_pick-right_swipe_action";

    private static String contactTicketListReopen = "contact_ticket_list_right_swipe_action_reopen-right_swipe_action";

    /**
     * read and unread are distinct actions with their own strings for each list, as are close and
     * reopen.
     */
    private static String ticketClassicListRead = "ticket_classic_list_right_swipe_action_read-right_swipe_action";

    private static String ticketClassicListMove = "ticket_classic_list_right_swipe_action_move-right_swipe_action";

    /**
     * The "none" values are separate events for the none action and get no special treatment in
     * this class.
     */
    private static String ticketSearchListNone = "ticket_search_list_right_swipe_action_none-right_swipe_action";

    private static String ticketClassicListMore = "ticket_classic_list_right_swipe_action_more-right_swipe_action";

    private static String ticketSearchListUnread = "ticket_search_list_right_swipe_action_unread-right_swipe_action";

    private static String ticketSearchListPick = "ticket_search_list_right_swipe_action_pick-right_swipe_action";

    /**
     * move and assign appear for every list, each mapping to a string that only the action word
     * sets apart.
     */
    private static String contactTicketListMove = "contact_ticket_list_right_swipe_action_move-right_swipe_action";

    private static String ticketClassicListClose = "ticket_classic_list_right_swipe_action_close-right_swipe_action";

    private static String contactTicketListMore = "contact_ticket_list_right_swipe_action_more-right_swipe_action";

    private static String contactTicketListRead = "contact_ticket_list_right_swipe_action_read-right_swipe_action";

    private static String ticketClassicListNone = "ticket_classic_list_right_swipe_action_none-right_swipe_action";

    private static String contactTicketListAssign = "contact_ticket_list_right_swipe_action_assign-right_swipe_action";

    private static String ticketSearchListClose = "ticket_search_list_right_swipe_action_close-right_swipe_action";

    private static String ticketSearchListMove = "ticket_search_list_right_swipe_action_move-right_swipe_action";

    private static String ticketSearchListRead = "ticket_search_list_right_swipe_action_read-right_swipe_action";

    private static String ticketSearchListMore = "ticket_search_list_right_swipe_action_more-right_swipe_action";

    private static String contactTicketListClose = "contact_ticket_list_right_swipe_action_close-right_swipe_action";

    private static String ticketClassicListReopen = "ticket_classic_list_right_swipe_action_reopen-right_swipe_action";

    private static String ticketSearchListAssign = "ticket_search_list_right_swipe_action_assign-right_swipe_action";

    private static String contactTicketListUnread = "contact_ticket_list_right_swipe_action_unread-right_swipe_action";

    private static String ticketClassicListPick = "ticket_classic_list_right_swipe_action_pick-right_swipe_action";

    private static String ticketClassicListAssign = "ticket_classic_list_right_swipe_action_assign-right_swipe_action";

    private static String contactTicketListNone = "contact_ticket_list_right_swipe_action_none-right_swipe_action";

    /**
     * Private, so every caller uses INSTANCE; the constructor sets nothing, since all the strings
     * are static.
     */
    private RightSwipeActionEvents() {
    }

    /**
     * Contact ticket list getters: each pairs with the ticket classic and ticket search getters of
     * the same action, which differ only in the list prefix.
     */
    public final String getContactTicketListAssign() {
        return contactTicketListAssign;
    }

    public final String getContactTicketListClose() {
        return contactTicketListClose;
    }

    public final String getContactTicketListMore() {
        return contactTicketListMore;
    }

    public final String getContactTicketListMove() {
        return contactTicketListMove;
    }

    public final String getContactTicketListNone() {
        return contactTicketListNone;
    }

    public final String getContactTicketListPick() {
        return contactTicketListPick;
    }

    public final String getContactTicketListRead() {
        return contactTicketListRead;
    }

    public final String getContactTicketListReopen() {
        return contactTicketListReopen;
    }

    public final String getContactTicketListUnread() {
        return contactTicketListUnread;
    }

    /**
     * Ticket classic list getters; for example, getTicketClassicListClose returns
     * "ticket_classic_list_right_swipe_action_close-right_swipe_action".
     */
    public final String getTicketClassicListAssign() {
        return ticketClassicListAssign;
    }

    public final String getTicketClassicListClose() {
        return ticketClassicListClose;
    }

    public final String getTicketClassicListMore() {
        return ticketClassicListMore;
    }

    public final String getTicketClassicListMove() {
        return ticketClassicListMove;
    }

    public final String getTicketClassicListNone() {
        return ticketClassicListNone;
    }

    public final String getTicketClassicListPick() {
        return ticketClassicListPick;
    }

    public final String getTicketClassicListRead() {
        return ticketClassicListRead;
    }

    public final String getTicketClassicListReopen() {
        return ticketClassicListReopen;
    }

    public final String getTicketClassicListUnread() {
        return ticketClassicListUnread;
    }

    /**
     * Ticket search list getters; each of the nine actions here also exists for the other two
     * lists.
     */
    public final String getTicketSearchListAssign() {
        return ticketSearchListAssign;
    }

    public final String getTicketSearchListClose() {
        return ticketSearchListClose;
    }

    public final String getTicketSearchListMore() {
        return ticketSearchListMore;
    }

    public final String getTicketSearchListMove() {
        return ticketSearchListMove;
    }

    public final String getTicketSearchListNone() {
        return ticketSearchListNone;
    }

    public final String getTicketSearchListPick() {
        return ticketSearchListPick;
    }

    public final String getTicketSearchListRead() {
        return ticketSearchListRead;
    }

    public final String getTicketSearchListReopen() {
        return ticketSearchListReopen;
    }

    public final String getTicketSearchListUnread() {
        return ticketSearchListUnread;
    }
    public static final int SIZE = 8;}
