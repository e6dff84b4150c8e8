/*
 * Names events around ticket mentions: a URL redirection from a comment webview, and clicks on
 * mentions in ticket comment webviews, in ticket comment tv, and in activity comment webviews. All
 * end in -ticket_mention and are returned by getters on INSTANCE.
 */
package app.tracking;

public final class TicketMentionEvents {

    private TicketMentionEvents() {

    }

    public static final int SCHEMA_VERSION = 8;

    /**
     * The only entry here whose action part lacks the ticket_mention_ prefix.
     */
    private static String urlRedirectionCommentWebview = "url_redirection_comment_webview-ticket_mention";

    public final String getUrlRedirectionCommentWebview() {
        return urlRedirectionCommentWebview;
    }

    private static String commentWebviewClick = "ticket_mention_ticket_comment_webview_click-ticket_mention";

    public final String getCommentWebviewClick() {
        return commentWebviewClick;
    }

    private static String commentTvClick = "ticket_mention_ticket_comment_tv_click-ticket_mention";

    public final String getCommentTvClick() {
        return commentTvClick;
    }

    private static String activityCommentWebviewClick = "ticket_mention_activity_comment_webview_click-ticket_mention";

    public final String getActivityCommentWebviewClick() {
        return activityCommentWebviewClick;
    }

    public static final TicketMentionEvents INSTANCE = new TicketMentionEvents();
}
