/*
 * Names events on the tickets table view: work mode, the agent image, status, first, ticket id and
 * header cell entries, and the edit-columns drag icon and search. Each value ends in
 * -tickets_table_view and comes from a getter on INSTANCE.
 */
package app.tracking;

public final class TicketsTableViewEvents {

    private TicketsTableViewEvents() {

    }

    public static final int SCHEMA_VERSION = 8;

    /**
     * The only value here prefixed ticket_table_view_, with ticket in the singular, while the
     * suffix uses tickets.
     */
    private static String workMode = "ticket_table_view_work_mode-tickets_table_view";

    public final String getWorkMode() {
        return workMode;
    }

    /**
     * The cell entries from here on share the table_view_ prefix, followed by the cell or element
     * name.
     */
    private static String agentImage = "table_view_agent_image-tickets_table_view";

    public final String getAgentImage() {
        return agentImage;
    }

    private static String statusCell = "table_view_status_cell-tickets_table_view";

    public final String getStatusCell() {
        return statusCell;
    }

    private static String firstCell = "table_view_first_cell-tickets_table_view";

    public final String getFirstCell() {
        return firstCell;
    }

    private static String ticketIdCell = "table_view_ticket_id_cell-tickets_table_view";

    public final String getTicketIdCell() {
        return ticketIdCell;
    }

    private static String headerCell = "table_view_header_cell-tickets_table_view";

    public final String getHeaderCell() {
        return headerCell;
    }

    /**
     * The edit-columns entries drop the table_view_ prefix that the cell entries carry.
     */
    private static String editColumnsDragIcon = "edit_columns_drag_icon-tickets_table_view";

    public final String getEditColumnsDragIcon() {
        return editColumnsDragIcon;
    }

    private static String editColumnsSearch = "edit_columns_search-tickets_table_view";

    public final String getEditColumnsSearch() {
        return editColumnsSearch;
    }

    public static final TicketsTableViewEvents INSTANCE = new TicketsTableViewEvents();
}
