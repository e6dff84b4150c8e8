/*
 * Names the expand and collapse of ticket detail modules, both in the ticket_resolution category,
 * returned through INSTANCE.
 */
package app.tracking;

public final class TicketResolutionEvents {
    public static final int VERSION = 8;
    public static final TicketResolutionEvents INSTANCE = new TicketResolutionEvents();
    private static String ticketDetailModulesExpanded = "ticket_detail_modules_expanded-ticket_resolution";
    private static String ticketDetailModulesCollapsed = "ticket_detail_modules_collapsed-ticket_resolution";

    private TicketResolutionEvents() {}

    public final String getTicketDetailModulesExpanded() {
        return ticketDetailModulesExpanded;
    }

    public final String getTicketDetailModulesCollapsed() {
        return ticketDetailModulesCollapsed;
    }

}
