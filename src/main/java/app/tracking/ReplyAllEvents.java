/*
 * Names the reply-all events from the ticket detail view, overflow menu, thread and touch preview,
 * plus a success event, all in the ticket_replyall category. INSTANCE's getters return the static
 * strings.
 */
package app.tracking;

public final class ReplyAllEvents {
    public static final int VERSION = 8;
    public static final ReplyAllEvents INSTANCE = new ReplyAllEvents();
    private static String ticketDetailViewReplyAll = "ticket_detail_view_replyall-ticket_replyall";
    private static String ticketDetailMoreReplyAll = "ticket_detail_more_replyall-ticket_replyall";
    private static String ticket3dTouchPreviewReplyAll = "ticket_3d_touch_preview_replyall-ticket_replyall";
    /**
     * Spelled replyall before the hyphen, while the next field uses reply_all; they are distinct
     * strings, so a receiver counts them as separate events.
     */
    private static String ticketDetailThreadReplyAll = "ticket_detail_thread_replyall-ticket_replyall";
    private static String ticketDetailThreadReplyAllSpaced = "ticket_detail_thread_reply_all-ticket_replyall";
    private static String ticketDetailReplyAllSuccess = "ticket_detail_replyall_success-ticket_replyall";

    private ReplyAllEvents() {}

    public final String getTicketDetailViewReplyAll() {
        return ticketDetailViewReplyAll;
    }

    public final String getTicketDetailThreadReplyAllSpaced() {
        return ticketDetailThreadReplyAllSpaced;
    }

    public final String getTicketDetailReplyAllSuccess() {
        return ticketDetailReplyAllSuccess;
    }

}
