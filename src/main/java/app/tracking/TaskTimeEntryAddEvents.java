/*
 * Exposes one name, for adding a time entry from the task detail view, returned by the getter on
 * INSTANCE with the suffix -task_time_entry_add.
 */
package app.tracking;

public final class TaskTimeEntryAddEvents {

    private TaskTimeEntryAddEvents() {

    }

    public static final int SCHEMA_VERSION = 8;

    private static String viewAddTimeEntry = "task_detail_view_add_time_entry-task_time_entry_add";

    public final String getViewAddTimeEntry() {
        return viewAddTimeEntry;
    }

    public static final TaskTimeEntryAddEvents INSTANCE = new TaskTimeEntryAddEvents();
}
