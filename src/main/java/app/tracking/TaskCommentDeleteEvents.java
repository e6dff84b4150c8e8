/*
 * Holds the one event name for deleting a comment from task detail, in the task_comment_delete
 * category.
 */
package app.tracking;

public final class TaskCommentDeleteEvents {
    public static final int VERSION = 8;
    public static final TaskCommentDeleteEvents INSTANCE = new TaskCommentDeleteEvents();
    private static String taskDetailViewDeleteComment = "task_detail_view_delete_comment-task_comment_delete";

    private TaskCommentDeleteEvents() {}

    public final String getTaskDetailViewDeleteComment() {
        return taskDetailViewDeleteComment;
    }

}
