/*
 * Holds event names for the two ticket list layouts, the default one and the one with the agent
 * name, both in group "ticket_list_appearance" and returned by getters on INSTANCE.
 */
package app.tracking;

public final class TicketListAppearanceEvents {
    public static final TicketListAppearanceEvents INSTANCE = new TicketListAppearanceEvents();

    private static String ticketListWithAgentNameLayout = "ticket_list_with_agent_name_layout-ticket_list_appearance";

    private static String ticketListDefaultLayout = "ticket_list_default_layout-ticket_list_appearance";

    private TicketListAppearanceEvents() {
    }

    public final String getTicketListDefaultLayout() {
        return ticketListDefaultLayout;
    }

    public final String getTicketListWithAgentNameLayout() {
        return ticketListWithAgentNameLayout;
    }
    public static final int SIZE = 8;
}
