/*
 * Supplies event names for expanding and collapsing the modules section of ticket detail, both in
 * group "ticket_time_entry" and returned through INSTANCE.
 */
package app.tracking;

public final class TicketTimeEntryEvents {
    public static final TicketTimeEntryEvents INSTANCE = new TicketTimeEntryEvents();

    /**
     * Expanded and collapsed are separate events rather than one event with a state flag.
     */
    private static String ticketDetailModulesExpanded = "ticket_detail_modules_expanded-ticket_time_entry";

    private static String ticketDetailModulesCollapsed = "ticket_detail_modules_collapsed-ticket_time_entry";

    private TicketTimeEntryEvents() {
    }

    public final String getTicketDetailModulesCollapsed() {
        return ticketDetailModulesCollapsed;
    }

    public final String getTicketDetailModulesExpanded() {
        return ticketDetailModulesExpanded;
    }
    public static final int SIZE = 8;
}
