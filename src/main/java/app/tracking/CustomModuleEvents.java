/*
 * Lists the event names logged for custom module screens and for custom module subtabs shown
 * inside contacts, tickets, ticket details and accounts, served by getters on the single INSTANCE.
 * Every value ends in "-custom_module", so all of them share one lowercase group tag, as in
 * "account_subtab_item_selection-custom_module".
 */
package app.tracking;

public final class CustomModuleEvents {
    /**
     * Static and shared: every caller reaches the getters through this one object, since the
     * constructor is private.
     */
    public static final CustomModuleEvents INSTANCE = new CustomModuleEvents();

    private static String customModuleDetailPage = "custom_module_detail_page-custom_module";

    private static String  customModuleSubtabItemSelection= "custom_module_subtab_item_selection-custom_module";

    private static String contactSubtabItemSelection = "contact_subtab_item_selection-custom_module";

    private static String  dissociateSubmoduleItem= "dissociate_submodule_item-custom_module";

    private static String ticketSubtabItemSelection = "ticket_subtab_item_selection-custom_module";

    private static String  ticketDetailSubtabItemSelection= "ticket_detail_subtab_item_selection-custom_module";

    private static String accountSubtabItemSelection = "account_subtab_item_selection-custom_module";

    /**
     * associateSubmoduleItem and associateSubmoduleItemNav are separate events; the "_nav" form
     * keeps its own string, so the two never collide.
     */
    private static String associateSubmoduleItem = "associate_submodule_item-custom_module";

    private static String associateSubmoduleItemNav = "associate_submodule_item_nav-custom_module";

    /**
     * customModuleSelection, customModuleListViewSelection and customModuleTableViewSelection
     * differ only in the view part of the name, list or table, before the shared suffix.
     */
    private static String customModuleSelection = "custom_module_selection-custom_module";

    private static String customModuleListViewSelection = "custom_module_list_view_selection-custom_module";

    private static String customModuleTableViewSelection = "custom_module_table_view_selection-custom_module";

    private CustomModuleEvents() {
    }
    public final String getAccountSubtabItemSelection() {
        return accountSubtabItemSelection;
    }

    public final String getContactSubtabItemSelection() {
        return contactSubtabItemSelection;
    }

    public final String getCustomModuleDetailPage() {
        return customModuleDetailPage;
    }

    public final String getCustomModuleListViewSelection() {
        return customModuleListViewSelection;
    }

    public final String getCustomModuleSelection() {
        return customModuleSelection;
    }

    public final String getCustomModuleSubtabItemSelection() {
        return customModuleSubtabItemSelection;
    }

    public final String getCustomModuleTableViewSelection() {
        return customModuleTableViewSelection;
    }

    public final String getTicketDetailSubtabItemSelection() {
        return ticketDetailSubtabItemSelection;
    }

    public final String getTicketSubtabItemSelection() {
        return ticketSubtabItemSelection;
    }

    public static final int SIZE = 8;

}
