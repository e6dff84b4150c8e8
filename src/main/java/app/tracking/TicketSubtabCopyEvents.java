/*
 * Gives the event names for copying the ticket ID in ticket detail, by a plain copy or a long
 * press, in group "ticket_subtab", which TicketSubtabEvents also uses.
 */
package app.tracking;

public final class TicketSubtabCopyEvents {
    public static final TicketSubtabCopyEvents INSTANCE = new TicketSubtabCopyEvents();


    private static final String ticketDetailViewTicketIdCopy = "ticket_detail_view_ticket_id_copy-ticket_subtab";


    private static final String  ticketDetailViewTicketIdCopyLongPress= "ticket_detail_view_ticket_id_copy_long_press-ticket_subtab";


    private TicketSubtabCopyEvents() {
    }

    public final String getTicketDetailViewTicketIdCopy() {
        return ticketDetailViewTicketIdCopy;
    }

    public final String getTicketDetailViewTicketIdCopyLongPress() {
        return ticketDetailViewTicketIdCopyLongPress;
    }
}
