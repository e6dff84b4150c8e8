/*
 * Holds the share URL event names for the ticket context menu and the detail overflow menu, both
 * in the ticket_share_url category, read through INSTANCE.
 */
package app.tracking;

public final class ShareUrlEvents {
    public static final int VERSION = 8;
    public static final ShareUrlEvents INSTANCE = new ShareUrlEvents();
    private static String ticketContextMenuShareUrl = "ticket_context_menu_share_url-ticket_share_url";
    private static String ticketDetailMoreShareUrl = "ticket_detail_more_share_url-ticket_share_url";

    private ShareUrlEvents() {}

    public final String getTicketDetailMoreShareUrl() {
        return ticketDetailMoreShareUrl;
    }

}
