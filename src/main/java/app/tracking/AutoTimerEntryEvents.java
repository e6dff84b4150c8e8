/*
 * Lists the ticket actions that are tagged with the auto_timer_entry_event category, such as
 * comment, reply, resolution and attachment changes, field updates, blueprint transitions and
 * drafts. Callers read them through INSTANCE; the getters return static strings, so the result
 * never depends on which object is used.
 */
package app.tracking;

public final class AutoTimerEntryEvents {
    public static final int VERSION = 8;
    public static final AutoTimerEntryEvents INSTANCE = new AutoTimerEntryEvents();
    /**
     * Every field here shares one category after the hyphen, so the text before it alone tells
     * these actions apart.
     */
    private static String addComment = "add_comment-auto_timer_entry_event";
    private static String editComment = "edit_comment-auto_timer_entry_event";
    private static String reply = "reply-auto_timer_entry_event";
    private static String updateResolution = "update_resolution-auto_timer_entry_event";
    private static String deleteResolution = "delete_resolution-auto_timer_entry_event";
    private static String addResolution = "add_resolution-auto_timer_entry_event";
    private static String deleteAttachment = "delete_attachment-auto_timer_entry_event";
    private static String editAttachment = "edit_attachment-auto_timer_entry_event";
    private static String addAttachment = "add_attachment-auto_timer_entry_event";
    /**
     * Covers edits to ticket fields, kept apart from the attachment and resolution names above
     * even though all share one category.
     */
    private static String ticketFieldUpdate = "ticket_field_update-auto_timer_entry_event";
    private static String blueprintTransition = "blueprint_transition-auto_timer_entry_event";
    private static String draft = "draft-auto_timer_entry_event";

    /**
     * Private, so INSTANCE is the only object of this class.
     */
    private AutoTimerEntryEvents() {}

    public final String getAddComment() {
        return addComment;
    }

    public final String getEditComment() {
        return editComment;
    }

    public final String getReply() {
        return reply;
    }

    public final String getDeleteResolution() {
        return deleteResolution;
    }

    public final String getAddResolution() {
        return addResolution;
    }

    public final String getDeleteAttachment() {
        return deleteAttachment;
    }

    public final String getEditAttachment() {
        return editAttachment;
    }

    public final String getAddAttachment() {
        return addAttachment;
    }

    public final String getTicketFieldUpdate() {
        return ticketFieldUpdate;
    }

    public final String getBlueprintTransition() {
        return blueprintTransition;
    }

    /**
     * Returns the same shared string on every call; nothing here builds or changes the name.
     */
    public final String getDraft() {
        return draft;
    }

}
