/*
 * Provides form-refresh event names for the add and edit forms of tickets, contacts, accounts,
 * time entries, tasks and products. Each value follows the pattern entity_add or entity_edit, then
 * -form_refresh. Each value sits in a private static field read by an instance getter, so callers
 * use INSTANCE, whose private constructor is empty.
 */
package app.tracking;

public final class FormRefreshEvents {

    private FormRefreshEvents() {

    }

    public static final int SCHEMA_VERSION = 8;

    /**
     * The entries are grouped by entity, with one add name and one edit name for each of the six
     * entities.
     */
    private static String ticketAdd = "ticket_add-form_refresh";

    public final String getTicketAdd() {
        return ticketAdd;
    }

    private static String ticketEdit = "ticket_edit-form_refresh";

    public final String getTicketEdit() {
        return ticketEdit;
    }

    private static String contactAdd = "contact_add-form_refresh";

    public final String getContactAdd() {
        return contactAdd;
    }

    private static String contactEdit = "contact_edit-form_refresh";

    public final String getContactEdit() {
        return contactEdit;
    }

    private static String accountAdd = "account_add-form_refresh";

    public final String getAccountAdd() {
        return accountAdd;
    }

    private static String accountEdit = "account_edit-form_refresh";

    public final String getAccountEdit() {
        return accountEdit;
    }

    /**
     * The value writes time entry as one word, timeentry, even though the field and getter names
     * split it.
     */
    private static String timeEntryAdd = "timeentry_add-form_refresh";

    public final String getTimeEntryAdd() {
        return timeEntryAdd;
    }

    private static String timeEntryEdit = "timeentry_edit-form_refresh";

    public final String getTimeEntryEdit() {
        return timeEntryEdit;
    }

    private static String taskAdd = "task_add-form_refresh";

    public final String getTaskAdd() {
        return taskAdd;
    }

    private static String taskEdit = "task_edit-form_refresh";

    public final String getTaskEdit() {
        return taskEdit;
    }

    /**
     * Product is the only pair declared edit first, then add. The declaration order has no effect
     * on the values returned.
     */
    private static String productEdit = "product_edit-form_refresh";

    public final String getProductEdit() {
        return productEdit;
    }

    private static String productAdd = "product_add-form_refresh";

    public final String getProductAdd() {
        return productAdd;
    }

    public static final FormRefreshEvents INSTANCE = new FormRefreshEvents();
}
