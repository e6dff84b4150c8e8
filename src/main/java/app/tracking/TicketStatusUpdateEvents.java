/*
 * Maps each place a ticket status can be updated to its event name: the touch preview, ticket
 * detail view and its more menu, and the account, contact, global search, queue, search and
 * classic ticket lists. Every value ends in "-ticket_status_update", so
 * ticketQueueListStatusUpdate reads as event "ticket_queue_list_status_update" in that group.
 * Getters on INSTANCE return the strings.
 */
package app.tracking;

public final class TicketStatusUpdateEvents {
    public static final TicketStatusUpdateEvents INSTANCE = new TicketStatusUpdateEvents();

    private static String ticketThreeDTouchPreviewStatusUpdate = "ticket_3d_touch_preview_status_update-ticket_status_update";

    private static String ticketDetailViewStatusUpdate = "ticket_detail_view_status_update-ticket_status_update";

    /**
     * ticketDetailViewStatus and ticketDetailViewStatusUpdate are two different events whose names
     * differ only by "_update"; choosing the wrong getter logs the other one.
     */
    private static String ticketDetailViewStatus = "ticket_detail_view_status-ticket_status_update";

    private static String accountTicketListStatusUpdate = "account_ticket_list_status_update-ticket_status_update";

    private static String contactTicketListStatusUpdate = "contact_ticket_list_status_update-ticket_status_update";

    private static String globalSearchListStatusUpdate = "global_search_list_status_update-ticket_status_update";

    private static String ticketQueueListStatusUpdate = "ticket_queue_list_status_update-ticket_status_update";

    private static String ticketSearchListStatusUpdate = "ticket_search_list_status_update-ticket_status_update";

    private static String ticketClassicListStatusUpdate = "ticket_classic_list_status_update-ticket_status_update";

    /**
     * The detail more menu value is separate from the detail view value, though both belong to
     * ticket detail.
     */
    private static String ticketDetailMoreStatusUpdate = "ticket_detail_more_status_update-ticket_status_update";

    private TicketStatusUpdateEvents() {
    }

    public final String getAccountTicketListStatusUpdate() {
        return accountTicketListStatusUpdate;
    }

    public final String getContactTicketListStatusUpdate() {
        return contactTicketListStatusUpdate;
    }

    public final String getTicketClassicListStatusUpdate() {
        return ticketClassicListStatusUpdate;
    }

    public final String getTicketDetailMoreStatusUpdate() {
        return ticketDetailMoreStatusUpdate;
    }

    public final String getTicketDetailViewStatus() {
        return ticketDetailViewStatus;
    }

    public final String getTicketDetailViewStatusUpdate() {
        return ticketDetailViewStatusUpdate;
    }

    public final String getTicketQueueListStatusUpdate() {
        return ticketQueueListStatusUpdate;
    }

    public final String getTicketSearchListStatusUpdate() {
        return ticketSearchListStatusUpdate;
    }
    public static final int SIZE = 8;
}
