/*
 * Supplies the fixed analytics event names for account screens. Each string is an action, a
 * hyphen, then the shared category Account, so a receiver that splits on the hyphen can group them
 * all under that capitalised category. Callers go through the single INSTANCE, and its getters
 * read static fields, so every call returns the same text.
 */
package app.tracking;

public final class AccountEvents {
    public static final int VERSION = 8;
    public static final AccountEvents INSTANCE = new AccountEvents();
    /**
     * Not final, so the value comes only from this initializer; nothing in the class assigns it
     * again after class loading.
     */
    private static String accountDetailView = "account_detail_view-Account";
    private static String addAccountFromAccountList = "add_account_from_account_list-Account";
    private static String viewInCrm = "view_in_crm-Account";
    private static String accountEdit = "account_edit-Account";
    private static String accountDelete = "account_delete-Account";
    private static String accountTicketList = "account_ticket_list-Account";
    private static String accountCustomerHappiness = "account_customer_happiness-Account";

    private AccountEvents() {}

    public final String getAccountDetailView() {
        return accountDetailView;
    }

    public final String getAddAccountFromAccountList() {
        return addAccountFromAccountList;
    }

    public final String getAccountEdit() {
        return accountEdit;
    }

    public final String getAccountDelete() {
        return accountDelete;
    }

    public final String getAccountTicketList() {
        return accountTicketList;
    }

    public final String getAccountCustomerHappiness() {
        return accountCustomerHappiness;
    }

}
