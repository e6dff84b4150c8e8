/*
 * Declares add-time-entry names by entry point, each ending in -time_entry_add. The time entry
 * list name is the one exposed through a getter on INSTANCE.
 */
package app.tracking;

public final class TimeEntryAddEvents {

    private TimeEntryAddEvents() {

    }

    public static final int SCHEMA_VERSION = 8;

    private static String listAdd = "time_entry_list_add_time_entry-time_entry_add";

    public final String getListAdd() {
        return listAdd;
    }

    private static String autoTimerAdd = "auto_timer_add_time_entry-time_entry_add";

    private static String ticketDetailViewAdd = "ticket_detail_view_add_time_entry-time_entry_add";

    private static String manualTimerAdd = "manual_timer_add_time_entry-time_entry_add";

    public static final TimeEntryAddEvents INSTANCE = new TimeEntryAddEvents();
}
