/*
 * Gives two names for opening ticket details, one from the detail view and one from its more menu.
 * Each ends in -ticket_view_details and is read through a getter on INSTANCE.
 */
package app.tracking;

public final class TicketDetailViewDetailsEvents {

    private TicketDetailViewDetailsEvents() {

    }

    public static final int SCHEMA_VERSION = 8;

    private static String viewDetails = "ticket_detail_view_view_details-ticket_view_details";

    public final String getViewDetails() {
        return viewDetails;
    }

    private static String moreViewDetails = "ticket_detail_more_view_details-ticket_view_details";

    public final String getMoreViewDetails() {
        return moreViewDetails;
    }

    public static final TicketDetailViewDetailsEvents INSTANCE = new TicketDetailViewDetailsEvents();
}
