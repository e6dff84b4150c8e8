/*
 * Holds the one event name for deleting an attachment from task detail, in the
 * task_attachment_delete category.
 */
package app.tracking;

public final class TaskAttachmentDeleteEvents {
    public static final int VERSION = 8;
    public static final TaskAttachmentDeleteEvents INSTANCE = new TaskAttachmentDeleteEvents();
    private static String taskDetailViewDeleteAttachment = "task_detail_view_delete_attachment-task_attachment_delete";

    private TaskAttachmentDeleteEvents() {}

    public final String getTaskDetailViewDeleteAttachment() {
        return taskDetailViewDeleteAttachment;
    }

}
