/*
 * Names add-comment events ending in -ticket_add_comment. The ticket detail more-menu entry is the
 * one with a getter on INSTANCE.
 */
package app.tracking;

public final class TicketAddCommentEvents {

    private TicketAddCommentEvents() {

    }

    public static final int SCHEMA_VERSION = 8;

    private static String detailMoreAddComment = "ticket_detail_more_add_comment-ticket_add_comment";

    public final String getDetailMoreAddComment() {
        return detailMoreAddComment;
    }

    private static String threeDTouchPreviewAddComment = "ticket_3d_touch_preview_add_comment-ticket_add_comment";

    public static final TicketAddCommentEvents INSTANCE = new TicketAddCommentEvents();
}
