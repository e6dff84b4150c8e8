/*
 * Holds the one event name for adding a comment from task detail, in the task_comment_add
 * category.
 */
package app.tracking;

public final class TaskCommentAddEvents {
    public static final int VERSION = 8;
    public static final TaskCommentAddEvents INSTANCE = new TaskCommentAddEvents();
    private static String taskDetailViewAddComment = "task_detail_view_add_comment-task_comment_add";

    private TaskCommentAddEvents() {}

    public final String getTaskDetailViewAddComment() {
        return taskDetailViewAddComment;
    }

}
