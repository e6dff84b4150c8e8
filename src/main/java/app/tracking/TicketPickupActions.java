/*
 * Singleton holding the fixed event keys for picking up a ticket, one per screen it can be taken
 * from, each ending in "-ticket_pickup". Callers read them through getters on INSTANCE. Getters
 * exist for five of the eight keys: account, contact, classic, queue and search lists. The global
 * search, context menu and 3D-touch preview keys are set but only reachable inside the class.
 */
package app.tracking;

public final class TicketPickupActions {
    private static String accountListPickupKey;
    private static String contactListPickupKey;
    private static String globalSearchListPickupKey;
    private static String contextMenuPickupKey;
    private static String threeDTouchPreviewPickupKey;
    private static String searchListPickupKey;
    private static String classicListPickupKey;
    private static String queueListPickupKey;

    public static final TicketPickupActions INSTANCE = new TicketPickupActions();

    public static final int $stable = 8;

    static {
      // The assignment order differs from the declaration order; no key depends on another, so the
      // order has no effect.
      TicketPickupActions.contactListPickupKey = "contact_ticket_list_pickup-ticket_pickup";
      TicketPickupActions.accountListPickupKey = "account_ticket_list_pickup-ticket_pickup";
      TicketPickupActions.contextMenuPickupKey = "ticket_context_menu_pickup-ticket_pickup";
      TicketPickupActions.globalSearchListPickupKey = "global_search_list_pickup-ticket_pickup";
      TicketPickupActions.threeDTouchPreviewPickupKey =
        "ticket_3d_touch_preview_pickup-ticket_pickup";
      TicketPickupActions.searchListPickupKey = "ticket_search_list_pickup-ticket_pickup";
      TicketPickupActions.classicListPickupKey = "ticket_classic_list_pickup-ticket_pickup";
      TicketPickupActions.queueListPickupKey = "ticket_queue_list_pickup-ticket_pickup";
    }

    /**
     * Private, so INSTANCE is the only object and every caller sees the same keys.
     */
    private TicketPickupActions() {
    }

    public final String getAccountListPickupKey() {
        return TicketPickupActions.accountListPickupKey;
    }

    public final String getContactListPickupKey() {
        return TicketPickupActions.contactListPickupKey;
    }

    public final String getClassicListPickupKey() {
        return TicketPickupActions.classicListPickupKey;
    }

    public final String getQueueListPickupKey() {
        return TicketPickupActions.queueListPickupKey;
    }

    public final String getSearchListPickupKey() {
        return TicketPickupActions.searchListPickupKey;
    }
}
