/*
 * Supplies the event-name strings for the filter menu. The ticket, contact, account, task, event
 * and call lists each get a sort, a filter and a saved-filter name, and the menu also has a clear
 * action and a few extra sort names. Every value ends in -filter_menu, so the part before the
 * hyphen tells the actions apart. The getters are instance methods that read private static
 * constants, so callers go through INSTANCE. The private constructor makes INSTANCE the only
 * object the class creates. Unlike most of the holders here, this class declares no
 * SCHEMA_VERSION.
 */
package app.tracking;

public final class FilterMenuEvents {

    private FilterMenuEvents() {

    }

    /**
     * Each entry pairs a private static final string with a getter that returns it unchanged. A
     * new entry should keep the action-hyphen-filter_menu shape that every value here follows.
     */
    private static final String ticketSort = "ticket_sort-filter_menu";

    public final String getTicketSort() {
        return ticketSort;
    }

    private static final String ticketFilter = "ticket_filter-filter_menu";

    public final String getTicketFilter() {
        return ticketFilter;
    }

    private static final String ticketSavedFilter = "ticket_saved_filter-filter_menu";

    public final String getTicketSavedFilter() {
        return ticketSavedFilter;
    }

    /**
     * Unlike the entries around it, this value has no list-type prefix.
     */
    private static final String clearFilter = "clear_filter-filter_menu";

    public final String getClearFilter() {
        return clearFilter;
    }

    private static final String contactSort = "contact_sort-filter_menu";

    public final String getContactSort() {
        return contactSort;
    }

    private static final String contactFilter = "contact_filter-filter_menu";

    public final String getContactFilter() {
        return contactFilter;
    }

    private static final String contactSavedFilter = "contact_saved_filter-filter_menu";

    public final String getContactSavedFilter() {
        return contactSavedFilter;
    }

    private static final String accountSort = "account_sort-filter_menu";

    public final String getAccountSort() {
        return accountSort;
    }

    private static final String accountFilter = "account_filter-filter_menu";

    public final String getAccountFilter() {
        return accountFilter;
    }

    private static final String accountSavedFilter = "account_saved_filter-filter_menu";

    public final String getAccountSavedFilter() {
        return accountSavedFilter;
    }

    private static final String taskSort = "task_sort-filter_menu";

    public final String getTaskSort() {
        return taskSort;
    }

    private static final String taskFilter = "task_filter-filter_menu";

    public final String getTaskFilter() {
        return taskFilter;
    }

    private static final String taskSavedFilter = "task_saved_filter-filter_menu";

    public final String getTaskSavedFilter() {
        return taskSavedFilter;
    }

    private static final String eventSort = "event_sort-filter_menu";

    public final String getEventSort() {
        return eventSort;
    }

    private static final String eventFilter = "event_filter-filter_menu";

    public final String getEventFilter() {
        return eventFilter;
    }

    private static final String eventSavedFilter = "event_saved_filter-filter_menu";

    public final String getEventSavedFilter() {
        return eventSavedFilter;
    }

    private static final String callSort = "call_sort-filter_menu";

    public final String getCallSort() {
        return callSort;
    }

    private static final String callFilter = "call_filter-filter_menu";

    public final String getCallFilter() {
        return callFilter;
    }

    private static final String callSavedFilter = "call_saved_filter-filter_menu";

    public final String getCallSavedFilter() {
        return callSavedFilter;
    }

    /**
     * The activity list gets a sort name and a filter name but, unlike the lists above it, no
     * saved-filter name.
     */
    private static final String activitySort = "activity_sort-filter_menu";

    public final String getActivitySort() {
        return activitySort;
    }

    private static final String activityFilter = "activity_filter-filter_menu";

    public final String getActivityFilter() {
        return activityFilter;
    }

    /**
     * The cm prefix is kept exactly as written in both the field and its value.
     */
    private static final String cmSort = "cm_sort-filter_menu";

    public final String getCmSort() {
        return cmSort;
    }

    /**
     * Joins two prefixes, ticket and activity, in one sort name, which makes it a different string
     * from activity_sort-filter_menu above.
     */
    private static final String ticketActivitySort = "ticket_activity_sort-filter_menu";

    public final String getTicketActivitySort() {
        return ticketActivitySort;
    }

    /**
     * Created eagerly during class initialisation. The empty constructor gives the object no
     * state, so every caller gets the same shared strings through it.
     */
    public static final FilterMenuEvents INSTANCE = new FilterMenuEvents();
}
