/*
 * Names marking a ticket as spam from six places, including the detail overflow menu, the queue,
 * classic and search lists, the context menu and a contact's ticket list. All are in the
 * ticket_spam category, and the text before the hyphen names the place.
 */
package app.tracking;

public final class TicketSpamEvents {
    public static final int VERSION = 8;
    public static final TicketSpamEvents INSTANCE = new TicketSpamEvents();
    private static String ticketDetailMoreSpam = "ticket_detail_more_spam-ticket_spam";
    private static String ticketQueueListSpam = "ticket_queue_list_spam-ticket_spam";
    private static String ticketContextMenuSpam = "ticket_context_menu_spam-ticket_spam";
    private static String contactTicketListSpam = "contact_ticket_list_spam-ticket_spam";
    private static String ticketClassicListSpam = "ticket_classic_list_spam-ticket_spam";
    private static String ticketSearchListSpam = "ticket_search_list_spam-ticket_spam";

    private TicketSpamEvents() {}

    public final String getTicketDetailMoreSpam() {
        return ticketDetailMoreSpam;
    }

}
