/*
 * Tells ticket edits apart by where they start, the detail info section or the overflow menu, both
 * in the ticket_edit category.
 */
package app.tracking;

public final class TicketEditEvents {
    public static final int VERSION = 8;
    public static final TicketEditEvents INSTANCE = new TicketEditEvents();
    private static String ticketDetailInfoEdit = "ticket_detail_info_edit-ticket_edit";
    private static String ticketDetailMoreEdit = "ticket_detail_more_edit-ticket_edit";

    private TicketEditEvents() {}

    public final String getTicketDetailInfoEdit() {
        return ticketDetailInfoEdit;
    }

    public final String getTicketDetailMoreEdit() {
        return ticketDetailMoreEdit;
    }

}
