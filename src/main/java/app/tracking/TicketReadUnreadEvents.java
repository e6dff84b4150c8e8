/*
 * Names read and unread marking from the ticket context menu and the detail overflow menu, giving
 * four strings in the ticket_read_unread category. Each menu has a read and an unread name, so a
 * receiver can compare the menus for each action.
 */
package app.tracking;

public final class TicketReadUnreadEvents {
    public static final int VERSION = 8;
    public static final TicketReadUnreadEvents INSTANCE = new TicketReadUnreadEvents();
    private static String ticketContextMenuRead = "ticket_context_menu_read-ticket_read_unread";
    private static String ticketContextMenuUnread = "ticket_context_menu_unread-ticket_read_unread";
    private static String ticketDetailMoreRead = "ticket_detail_more_read-ticket_read_unread";
    private static String ticketDetailMoreUnread = "ticket_detail_more_unread-ticket_read_unread";

    private TicketReadUnreadEvents() {}

    public final String getTicketContextMenuRead() {
        return ticketContextMenuRead;
    }

    public final String getTicketContextMenuUnread() {
        return ticketContextMenuUnread;
    }

    public final String getTicketDetailMoreRead() {
        return ticketDetailMoreRead;
    }

    public final String getTicketDetailMoreUnread() {
        return ticketDetailMoreUnread;
    }

}
