/*
 * Names the expanded and collapsed states of ticket detail modules. Both values end in -task_list
 * and are read through getters on INSTANCE.
 */
package app.tracking;

public final class TicketDetailModulesEvents {

    private TicketDetailModulesEvents() {

    }

    public static final int SCHEMA_VERSION = 8;

    private static String expanded = "ticket_detail_modules_expanded-task_list";

    public final String getExpanded() {
        return expanded;
    }

    private static String collapsed = "ticket_detail_modules_collapsed-task_list";

    public final String getCollapsed() {
        return collapsed;
    }

    public static final TicketDetailModulesEvents INSTANCE = new TicketDetailModulesEvents();
}
