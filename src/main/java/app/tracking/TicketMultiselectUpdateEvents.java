/*
 * Names multiselect update events for the classic, search, contact, account and queue ticket
 * lists. They are read through getters on INSTANCE, whose empty private constructor gives it no
 * state.
 */
package app.tracking;

public final class TicketMultiselectUpdateEvents {

    private TicketMultiselectUpdateEvents() {

    }

    public static final int SCHEMA_VERSION = 8;

    /**
     * Every value in this class is capitalised in both halves and ends in
     * -Ticket_Multiselect_Update, so it differs in case from the lowercase close names.
     */
    private static String classicListUpdate = "Ticket_Classic_List_Update-Ticket_Multiselect_Update";

    public final String getClassicListUpdate() {
        return classicListUpdate;
    }

    private static String searchListUpdate = "Ticket_Search_List_Update-Ticket_Multiselect_Update";

    public final String getSearchListUpdate() {
        return searchListUpdate;
    }

    private static String contactTicketListUpdate = "Contact_Ticket_List_Update-Ticket_Multiselect_Update";

    public final String getContactTicketListUpdate() {
        return contactTicketListUpdate;
    }

    private static String accountTicketListUpdate = "Account_Ticket_List_Update-Ticket_Multiselect_Update";

    public final String getAccountTicketListUpdate() {
        return accountTicketListUpdate;
    }

    private static String queueListUpdate = "Ticket_Queue_List_Update-Ticket_Multiselect_Update";

    public final String getQueueListUpdate() {
        return queueListUpdate;
    }

    public static final TicketMultiselectUpdateEvents INSTANCE = new TicketMultiselectUpdateEvents();
}
