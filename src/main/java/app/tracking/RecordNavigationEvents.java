/*
 * Builds a grid of twelve marketplace navigation event names: view, add and edit, each for a
 * ticket, contact, account and task. Every name ends in marketplace_record_navigation and has the
 * form verb_record before the hyphen, so a new record type needs one name per verb. Getters on
 * INSTANCE return the static strings.
 */
package app.tracking;

public final class RecordNavigationEvents {
    public static final int VERSION = 8;
    public static final RecordNavigationEvents INSTANCE = new RecordNavigationEvents();
    /**
     * The view names cover the four record types in the same order that the add and edit groups
     * below use.
     */
    private static String viewTicket = "view_ticket-marketplace_record_navigation";
    private static String viewContact = "view_contact-marketplace_record_navigation";
    private static String viewAccount = "view_account-marketplace_record_navigation";
    private static String viewTask = "view_task-marketplace_record_navigation";
    /**
     * The add group starts here; each name pairs add_ with one record type.
     */
    private static String addTicket = "add_ticket-marketplace_record_navigation";
    private static String addContact = "add_contact-marketplace_record_navigation";
    private static String addAccount = "add_account-marketplace_record_navigation";
    private static String addTask = "add_task-marketplace_record_navigation";
    /**
     * The edit group starts here, completing the three verbs for each record type.
     */
    private static String editTicket = "edit_ticket-marketplace_record_navigation";
    private static String editContact = "edit_contact-marketplace_record_navigation";
    private static String editAccount = "edit_account-marketplace_record_navigation";
    private static String editTask = "edit_task-marketplace_record_navigation";

    private RecordNavigationEvents() {}

    public final String getViewTicket() {
        return viewTicket;
    }

    public final String getViewAccount() {
        return viewAccount;
    }

    public final String getViewTask() {
        return viewTask;
    }

    public final String getAddTicket() {
        return addTicket;
    }

    public final String getAddContact() {
        return addContact;
    }

    public final String getAddAccount() {
        return addAccount;
    }

    public final String getAddTask() {
        return addTask;
    }

    public final String getEditTicket() {
        return editTicket;
    }

    public final String getEditContact() {
        return editContact;
    }

    public final String getEditAccount() {
        return editAccount;
    }

    public final String getEditTask() {
        return editTask;
    }

}
