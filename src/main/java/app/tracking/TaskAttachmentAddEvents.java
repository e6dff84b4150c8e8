/*
 * Holds the one event name for adding an attachment from task detail, in the task_attachment_add
 * category.
 */
package app.tracking;

public final class TaskAttachmentAddEvents {
    public static final int VERSION = 8;
    public static final TaskAttachmentAddEvents INSTANCE = new TaskAttachmentAddEvents();
    private static String taskDetailViewAddAttachment = "task_detail_view_add_attachment-task_attachment_add";

    private TaskAttachmentAddEvents() {}

    public final String getTaskDetailViewAddAttachment() {
        return taskDetailViewAddAttachment;
    }

}
