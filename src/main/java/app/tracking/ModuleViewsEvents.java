/*
 * Holds the ticket view-management events: opening the picker, search and edit screens, discarding
 * or saving edits, and changing the active view. All of them end in module_views, and INSTANCE's
 * getters return them.
 */
package app.tracking;

public final class ModuleViewsEvents {
    public static final int VERSION = 8;
    public static final ModuleViewsEvents INSTANCE = new ModuleViewsEvents();
    private static String ticketOpenEditViews = "ticket_open_edit_views-module_views";
    private static String ticketViewPickerOpen = "ticket_view_picker_open-module_views";
    private static String ticketOpenViewSearch = "ticket_open_view_search-module_views";
    /**
     * Pairs with the success name below: an edit session ends in either discard or success.
     */
    private static String ticketViewsEditDiscard = "ticket_views_edit_discard-module_views";
    private static String ticketEditViewsSuccess = "ticket_edit_views_success-module_views";
    private static String ticketModuleViewChanged = "ticket_module_view_changed-module_views";

    private ModuleViewsEvents() {}

    public final String getTicketOpenEditViews() {
        return ticketOpenEditViews;
    }

    public final String getTicketViewPickerOpen() {
        return ticketViewPickerOpen;
    }

    public final String getTicketOpenViewSearch() {
        return ticketOpenViewSearch;
    }

    public final String getTicketViewsEditDiscard() {
        return ticketViewsEditDiscard;
    }

    public final String getTicketEditViewsSuccess() {
        return ticketEditViewsSuccess;
    }

    public final String getTicketModuleViewChanged() {
        return ticketModuleViewChanged;
    }

}
