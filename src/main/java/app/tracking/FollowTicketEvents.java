/*
 * Supplies the follow and unfollow event names for the ticket detail overflow menu. The two share
 * the text before the hyphen and differ only in the category after it.
 */
package app.tracking;

public final class FollowTicketEvents {
    public static final int VERSION = 8;
    public static final FollowTicketEvents INSTANCE = new FollowTicketEvents();
    private static String ticketDetailMoreFollow = "ticket_detail_more-follow_ticket";
    private static String ticketDetailMoreUnfollow = "ticket_detail_more-unfollow_ticket";

    private FollowTicketEvents() {}

    public final String getTicketDetailMoreFollow() {
        return ticketDetailMoreFollow;
    }

    public final String getTicketDetailMoreUnfollow() {
        return ticketDetailMoreUnfollow;
    }

}
