/*
 * Names ticket-move events by origin: the queue, classic, search, contact and account ticket
 * lists, the ticket detail more menu, and a global search list. Each value ends in -ticket_move,
 * and getters on INSTANCE return them.
 */
package app.tracking;

public final class TicketMoveEvents {

    private TicketMoveEvents() {

    }

    public static final int SCHEMA_VERSION = 8;

    private static String globalSearchListMove = "global_search_list_move-ticket_move";

    private static String queueListMove = "ticket_queue_list_move-ticket_move";

    public final String getQueueListMove() {
        return queueListMove;
    }

    private static String classicListMove = "ticket_classic_list_move-ticket_move";

    public final String getClassicListMove() {
        return classicListMove;
    }

    /**
     * The ticket search list move name is separate from the global_search_list_move value declared
     * first.
     */
    private static String searchListMove = "ticket_search_list_move-ticket_move";

    public final String getSearchListMove() {
        return searchListMove;
    }

    private static String contactTicketListMove = "contact_ticket_list_move-ticket_move";

    public final String getContactTicketListMove() {
        return contactTicketListMove;
    }

    /**
     * The only origin that is not a list; this one comes from the ticket detail more menu.
     */
    private static String ticketDetailMoreMove = "ticket_detail_more_move-ticket_move";

    public final String getTicketDetailMoreMove() {
        return ticketDetailMoreMove;
    }

    private static String accountTicketListMove = "account_ticket_list_move-ticket_move";

    public final String getAccountTicketListMove() {
        return accountTicketListMove;
    }

    public static final TicketMoveEvents INSTANCE = new TicketMoveEvents();
}
