/*
 * Exposes one name, for editing a time entry from the task detail view, through the getter on
 * INSTANCE.
 */
package app.tracking;

public final class TaskTimeEntryEditEvents {

    private TaskTimeEntryEditEvents() {

    }

    public static final int SCHEMA_VERSION = 8;

    /**
     * Both halves of this value are capitalised, so it differs in case from its add counterpart.
     */
    private static String viewEditTimeEntry = "Task_Detail_View_Edit_Time_Entry-Task_Time_Entry_Edit";

    public final String getViewEditTimeEntry() {
        return viewEditTimeEntry;
    }

    public static final TaskTimeEntryEditEvents INSTANCE = new TaskTimeEntryEditEvents();
}
