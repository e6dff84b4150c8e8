/*
 * Returns the single event name for editing a task from its detail view,
 * "task_detail_view_edit-task_edit".
 */
package app.tracking;

public final class TaskEditEvents {
    public static final TaskEditEvents INSTANCE = new TaskEditEvents();

    private static String taskDetailViewEdit = "task_detail_view_edit-task_edit";

    private TaskEditEvents() {
    }

    public final String getTaskDetailViewEdit() {
        return taskDetailViewEdit;
    }
    public static final int SIZE = 8;
}
