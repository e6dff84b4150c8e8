/*
 * Holds the event name for deleting a time entry from task detail; unlike most values in this
 * package it is written in capitalised words,
 * "Task_Detail_View_Delete_Time_Entry-Task_Time_Entry_Delete".
 */
package app.tracking;

public final class TaskTimeEntryDeleteEvents {
    public static final TaskTimeEntryDeleteEvents INSTANCE = new TaskTimeEntryDeleteEvents();

    private static String taskDetailViewDeleteTimeEntry = "Task_Detail_View_Delete_Time_Entry-Task_Time_Entry_Delete";

    private TaskTimeEntryDeleteEvents() {
    }

    public final String getTaskDetailViewDeleteTimeEntry() {
        return taskDetailViewDeleteTimeEntry;
    }
    public static final int SIZE = 8;
}
