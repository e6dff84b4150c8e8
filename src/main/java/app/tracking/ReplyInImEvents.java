/*
 * Names the reply-in-IM events from the ticket detail view, overflow menu, thread and touch
 * preview, all in the ticket_replyinim category. The getters on INSTANCE hand back the shared
 * static text.
 */
package app.tracking;

public final class ReplyInImEvents {
    public static final int VERSION = 8;
    public static final ReplyInImEvents INSTANCE = new ReplyInImEvents();
    private static String ticketDetailViewReplyInIm = "ticket_detail_view_replyinim-ticket_replyinim";
    private static String ticketDetailMoreReplyInIm = "ticket_detail_more_replyinim-ticket_replyinim";
    private static String ticketDetailThreadReplyInIm = "ticket_detail_thread_replyinim-ticket_replyinim";
    private static String ticket3dTouchPreviewReplyInIm = "ticket_3d_touch_preview_replyinim-ticket_replyinim";

    private ReplyInImEvents() {}

    public final String getTicketDetailViewReplyInIm() {
        return ticketDetailViewReplyInIm;
    }

    public final String getTicketDetailMoreReplyInIm() {
        return ticketDetailMoreReplyInIm;
    }

    public final String getTicketDetailThreadReplyInIm() {
        return ticketDetailThreadReplyInIm;
    }

}
