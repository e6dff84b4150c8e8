/*
 * Names multiselect assign events for the classic, queue, search, account and contact ticket
 * lists. Each ends in -ticket_multiselect_assign and is returned by a getter on INSTANCE, the only
 * object the private constructor lets the class create.
 */
package app.tracking;

public final class TicketMultiselectAssignEvents {

    private TicketMultiselectAssignEvents() {

    }

    public static final int SCHEMA_VERSION = 8;

    private static String classicListAssign = "ticket_classic_list_assign-ticket_multiselect_assign";

    public final String getClassicListAssign() {
        return classicListAssign;
    }

    private static String queueListAssign = "ticket_queue_list_assign-ticket_multiselect_assign";

    public final String getQueueListAssign() {
        return queueListAssign;
    }

    /**
     * The action part is capitalised, Ticket_Search_List_Assign, while the suffix stays lowercase.
     * The getter returns the value unchanged.
     */
    private static String searchListAssign = "Ticket_Search_List_Assign-ticket_multiselect_assign";

    public final String getSearchListAssign() {
        return searchListAssign;
    }

    private static String accountTicketListAssign = "account_ticket_list_assign-ticket_multiselect_assign";

    public final String getAccountTicketListAssign() {
        return accountTicketListAssign;
    }

    private static String contactTicketListAssign = "contact_ticket_list_assign-ticket_multiselect_assign";

    public final String getContactTicketListAssign() {
        return contactTicketListAssign;
    }

    public static final TicketMultiselectAssignEvents INSTANCE = new TicketMultiselectAssignEvents();
}
