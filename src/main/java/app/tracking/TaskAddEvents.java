/*
 * Tells task creation apart by where it starts, the task list or the ticket detail view, under the
 * task_add category.
 */
package app.tracking;

public final class TaskAddEvents {
    public static final int VERSION = 8;
    public static final TaskAddEvents INSTANCE = new TaskAddEvents();
    private static String taskListViewAdd = "task_list_view_add-task_add";
    private static String ticketDetailViewAdd = "ticket_detail_view_add-task_add";

    private TaskAddEvents() {}

    public final String getTaskListViewAdd() {
        return taskListViewAdd;
    }

    public final String getTicketDetailViewAdd() {
        return ticketDetailViewAdd;
    }

}
