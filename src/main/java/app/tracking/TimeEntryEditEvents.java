/*
 * Exposes one name, for editing a time entry from the time entry list, ending in -time_entry_edit
 * and returned through INSTANCE.
 */
package app.tracking;

public final class TimeEntryEditEvents {

    private TimeEntryEditEvents() {

    }

    public static final int SCHEMA_VERSION = 8;

    private static String listEdit = "time_entry_list_edit_time_entry-time_entry_edit";

    public final String getListEdit() {
        return listEdit;
    }

    public static final TimeEntryEditEvents INSTANCE = new TimeEntryEditEvents();
}
