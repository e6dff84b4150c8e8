/*
 * Holds the one event name for editing a comment from the task detail view, in group
 * "task_comment_edit", read through INSTANCE.
 */
package app.tracking;

public final class TaskCommentEvents {
    public static final TaskCommentEvents INSTANCE = new TaskCommentEvents();

    private static String taskDetailViewEditComment = "task_detail_view_edit_comment-task_comment_edit";

    private TaskCommentEvents() {
    }

    public final String getTaskDetailViewEditComment() {
        return taskDetailViewEditComment;
    }
    public static final int SIZE = 8;
}
