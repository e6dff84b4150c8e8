/*
 * Names the events for forwarding a ticket from a thread in ticket detail, from a touch preview,
 * or from the ticket detail more menu, all in group "ticket_forward".
 */
package app.tracking;

public final class TicketForwardEvents {
    public static final TicketForwardEvents INSTANCE = new TicketForwardEvents();

    /**
     * Thread and more-menu forwards are separate strings, though both come from ticket detail.
     */
    private static String ticketDetailThreadForward = "ticket_detail_thread_forward-ticket_forward";

    private static String ticketThreeDTouchPreviewForward = "ticket_3d_touch_preview_forward-ticket_forward";

    private static String ticketDetailMoreForward = "ticket_detail_more_forward-ticket_forward";

    private TicketForwardEvents() {
    }

    public final String getTicketDetailMoreForward() {
        return ticketDetailMoreForward;
    }

    public final String getTicketDetailThreadForward() {
        return ticketDetailThreadForward;
    }
    public static final int SIZE = 8;
}
