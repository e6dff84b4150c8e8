/*
 * Names ticket-merge events by the list they start from: the search, queue, classic, contact and
 * account ticket lists. Each value ends in -ticket_merge and is read through a getter on INSTANCE,
 * whose empty constructor gives it no state.
 */
package app.tracking;

public final class TicketMergeEvents {

    private TicketMergeEvents() {

    }

    public static final int SCHEMA_VERSION = 8;

    private static String searchListMerge = "ticket_search_list_merge-ticket_merge";

    public final String getSearchListMerge() {
        return searchListMerge;
    }

    private static String queueListMerge = "ticket_queue_list_merge-ticket_merge";

    public final String getQueueListMerge() {
        return queueListMerge;
    }

    private static String classicListMerge = "ticket_classic_list_merge-ticket_merge";

    /**
     * Returns the classicListMerge value, ticket_classic_list_merge-ticket_merge. It does not
     * return the ticket_classic_list-ticket_merge value held by the classicList field below.
     */
    public final String getClassicList() {
        return classicListMerge;
    }

    private static String contactTicketListMerge = "contact_ticket_list_merge-ticket_merge";

    public final String getContactTicketListMerge() {
        return contactTicketListMerge;
    }

    private static String classicList = "ticket_classic_list-ticket_merge";

    private static String accountTicketListMerge = "account_ticket_list_merge-ticket_merge";

    public final String getAccountTicketListMerge() {
        return accountTicketListMerge;
    }

    public static final TicketMergeEvents INSTANCE = new TicketMergeEvents();
}
