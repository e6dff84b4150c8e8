/*
 * Names multiselect close events for the classic, queue, search, account and contact ticket lists.
 * Every value is lowercase, ends in -ticket_multiselect_close, and is read through a getter on
 * INSTANCE.
 */
package app.tracking;

public final class TicketMultiselectCloseEvents {

    private TicketMultiselectCloseEvents() {

    }

    public static final int SCHEMA_VERSION = 8;

    /**
     * These are the same five lists as in TicketMultiselectAssignEvents, with _close in place of
     * _assign in both halves of each value.
     */
    private static String classicListClose = "ticket_classic_list_close-ticket_multiselect_close";

    public final String getClassicListClose() {
        return classicListClose;
    }

    private static String queueListClose = "ticket_queue_list_close-ticket_multiselect_close";

    public final String getQueueListClose() {
        return queueListClose;
    }

    private static String searchListClose = "ticket_search_list_close-ticket_multiselect_close";

    public final String getSearchListClose() {
        return searchListClose;
    }

    private static String accountTicketListClose = "account_ticket_list_close-ticket_multiselect_close";

    public final String getAccountTicketListClose() {
        return accountTicketListClose;
    }

    private static String contactTicketListClose = "contact_ticket_list_close-ticket_multiselect_close";

    public final String getContactTicketListClose() {
        return contactTicketListClose;
    }

    public static final TicketMultiselectCloseEvents INSTANCE = new TicketMultiselectCloseEvents();
}
