/*
 * Holds the one final constant for loading a thread's full content in ticket detail, in the
 * ticket_detail_thread category.
 */
package app.tracking;

public final class TicketThreadEvents {
    public static final TicketThreadEvents INSTANCE = new TicketThreadEvents();
    private static final String ticketDetailThreadLoadFullContent = "ticket_detail_thread_load_full_content-ticket_detail_thread";

    private TicketThreadEvents() {}

    public final String getTicketDetailThreadLoadFullContent() {
        return ticketDetailThreadLoadFullContent;
    }

}
