/*
 * Holds the one event name for viewing followers from the ticket detail overflow menu, in the
 * ticket_followers category.
 */
package app.tracking;

public final class TicketFollowersEvents {
    public static final int VERSION = 8;
    public static final TicketFollowersEvents INSTANCE = new TicketFollowersEvents();
    private static String ticketDetailMoreFollowersView = "ticket_detail_more_followers_view-ticket_followers";

    private TicketFollowersEvents() {}

    public final String getTicketDetailMoreFollowersView() {
        return ticketDetailMoreFollowersView;
    }

}
