/*
 * Gives the event names for deleting a task from the list view or the detail view, both in group
 * "task_delete", returned by getters on INSTANCE.
 */
package app.tracking;

public final class TaskDeleteEvents {
    public static final TaskDeleteEvents INSTANCE = new TaskDeleteEvents();

    private static String taskListViewDelete = "task_list_view_delete-task_delete";

    private static String taskDetailViewDelete = "task_detail_view_delete-task_delete";

    private TaskDeleteEvents() {
    }

    public final String getTaskDetailViewDelete() {
        return taskDetailViewDelete;
    }

    public final String getTaskListViewDelete() {
        return taskListViewDelete;
    }
    public static final int SIZE = 8;
}
