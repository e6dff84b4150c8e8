/*
 * Supplies event names for the three buttons of the ticket history filter view, close, search and
 * clear filter, each ending in "-ticket_history_filter_view".
 */
package app.tracking;

public final class TicketHistoryFilterViewEvents {
    public static final TicketHistoryFilterViewEvents INSTANCE = new TicketHistoryFilterViewEvents();


    /**
     * Unlike most classes in this package these fields are final, so the strings cannot be
     * reassigned even from inside the class.
     */
    private static final String closeButtonTicketHistoryFilter = "close_button_ticket_history_filter-ticket_history_filter_view";


    private static final String  searchButtonTicketHistoryFilter= "search_button_ticket_history_filter-ticket_history_filter_view";


    private static final String clearFilterButtonTicketHistoryFilter = "clear_filter_button_ticket_history_filter-ticket_history_filter_view";


    private TicketHistoryFilterViewEvents() {
    }

    public final String getClearFilterButtonTicketHistoryFilter() {
        return clearFilterButtonTicketHistoryFilter;
    }

    public final String getCloseButtonTicketHistoryFilter() {
        return closeButtonTicketHistoryFilter;
    }

    public final String getSearchButtonTicketHistoryFilter() {
        return searchButtonTicketHistoryFilter;
    }
}
