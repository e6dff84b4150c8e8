/*
 * Provides event names for completing a task from the list view or the detail view; both share the
 * group "task_complete" and differ only in "list" or "detail".
 */
package app.tracking;

public final class TaskCompleteEvents {
    public static final TaskCompleteEvents INSTANCE = new TaskCompleteEvents();

    private static String taskListViewComplete = "task_list_view_complete-task_complete";

    private static String taskDetailViewComplete = "task_detail_view_complete-task_complete";

    private TaskCompleteEvents() {
    }

    public final String getTaskDetailViewComplete() {
        return taskDetailViewComplete;
    }

    public final String getTaskListViewComplete() {
        return taskListViewComplete;
    }
    public static final int SIZE = 8;
}
