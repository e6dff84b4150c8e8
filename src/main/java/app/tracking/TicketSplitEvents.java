/*
 * Names the events for splitting a ticket, either from the more menu or from a thread in ticket
 * detail, both in group "ticket_split".
 */
package app.tracking;

public final class TicketSplitEvents {
    public static final TicketSplitEvents INSTANCE = new TicketSplitEvents();

    private static String ticketDetailMoreSplit = "ticket_detail_more_split-ticket_split";

    private static String ticketDetailThreadSplit = "ticket_detail_thread_split-ticket_split";

    private TicketSplitEvents() {
    }

    public final String getTicketDetailThreadSplit() {
        return ticketDetailThreadSplit;
    }
    public static final int SIZE = 8;
}
