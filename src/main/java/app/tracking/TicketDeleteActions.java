/*
 * Singleton holding the fixed event keys for deleting a ticket from six places: the contact list,
 * context menu, detail "more" menu, search list, classic list and queue list. Each key ends in
 * "-ticket_delete". Only the detail-menu key has a getter.
 */
package app.tracking;

public final class TicketDeleteActions {
    private static String contactListDeleteKey;
    private static String contextMenuDeleteKey;
    private static String detailMoreDeleteKey;
    private static String searchListDeleteKey;
    private static String classicListDeleteKey;
    private static String queueListDeleteKey;

    public static final TicketDeleteActions INSTANCE = new TicketDeleteActions();

    public static final int $stable = 8;

    static {
      // Keys are set here, after INSTANCE is created above; the getter reads the field when it is
      // called.
      TicketDeleteActions.contactListDeleteKey = "contact_ticket_list_delete-ticket_delete";
      TicketDeleteActions.contextMenuDeleteKey = "ticket_context_menu_delete-ticket_delete";
      TicketDeleteActions.detailMoreDeleteKey = "ticket_detail_more_delete-ticket_delete";
      TicketDeleteActions.searchListDeleteKey = "ticket_search_list_delete-ticket_delete";
      TicketDeleteActions.classicListDeleteKey = "ticket_classic_list_delete-ticket_delete";
      TicketDeleteActions.queueListDeleteKey = "ticket_queue_list_delete-ticket_delete";
    }

    private TicketDeleteActions() {
    }

    public final String getDetailMoreDeleteKey() {
        return TicketDeleteActions.detailMoreDeleteKey;
    }
}
