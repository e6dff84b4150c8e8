/*
 * Lists event names for ticket history: opening it from the detail subtab list or a temporary
 * placeholder in ticket detail, opening its picklist, and opening its filter sheet. Every value
 * ends in "-ticket_history" and is read through INSTANCE.
 */
package app.tracking;

public final class TicketHistoryEvents {
    public static final TicketHistoryEvents INSTANCE = new TicketHistoryEvents();

    private static String ticketDetailViewSubtabListHistory = "ticket_detail_view_subtab_list_history-ticket_history";

    private static String ticketDetailViewTemporaryPlaceholderHistory = "ticket_detail_view_temporary_placeholder_history-ticket_history";

    private static String ticketHistoryPicklistOpen = "ticket_history_picklist_open-ticket_history";

    private static String ticketHistoryFilterSheetOpen = "ticket_history_filter_sheet_open-ticket_history";

    private TicketHistoryEvents() {
    }

    public final String getTicketHistoryFilterSheetOpen() {
        return ticketHistoryFilterSheetOpen;
    }

    public final String getTicketHistoryPicklistOpen() {
        return ticketHistoryPicklistOpen;
    }
    public static final int SIZE = 8;
}
