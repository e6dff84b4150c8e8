/*
 * Names the ticket listing layouts: priority, due date, crm and status queues, a classic list, and
 * an archived list view. Each value ends in -ticket_listing and is read through a getter on
 * INSTANCE. The private, empty constructor of INSTANCE gives it no state.
 */
package app.tracking;

public final class TicketListingEvents {

    private TicketListingEvents() {

    }

    public static final int SCHEMA_VERSION = 8;

    private static String priorityQueue = "ticket_priority_queue-ticket_listing";

    public final String getPriorityQueue() {
        return priorityQueue;
    }

    private static String duedateQueue = "ticket_duedate_queue-ticket_listing";

    public final String getDuedateQueue() {
        return duedateQueue;
    }

    private static String crmQueue = "ticket_crm_queue-ticket_listing";

    public final String getCrmQueue() {
        return crmQueue;
    }

    private static String archivedListView = "archied_ticket_list_view-ticket_listing";

    public final String getArchivedListView() {
        return archivedListView;
    }

    /**
     * Shares its action part, ticket_classic_list, with a field in TicketMergeEvents, but the
     * -ticket_listing suffix keeps the two values different.
     */
    private static String classicList = "ticket_classic_list-ticket_listing";

    public final String getClassicList() {
        return classicList;
    }

    private static String statusQueue = "ticket_status_queue-ticket_listing";

    public final String getStatusQueue() {
        return statusQueue;
    }

    public static final TicketListingEvents INSTANCE = new TicketListingEvents();
}
