/*
 * Names task assignment from the task list and from task detail, both in the task_assign category,
 * returned through INSTANCE.
 */
package app.tracking;

public final class TaskAssignEvents {
    public static final int VERSION = 8;
    public static final TaskAssignEvents INSTANCE = new TaskAssignEvents();
    private static String taskListViewAssign = "task_list_view_assign-task_assign";
    private static String taskDetailViewAssign = "task_detail_view_assign-task_assign";

    private TaskAssignEvents() {}

    public final String getTaskListViewAssign() {
        return taskListViewAssign;
    }

    public final String getTaskDetailViewAssign() {
        return taskDetailViewAssign;
    }

}
