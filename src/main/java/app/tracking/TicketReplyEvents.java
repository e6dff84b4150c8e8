/*
 * Collects the ticket reply event names: where a reply starts, send-immediately variants,
 * per-network social replies, CC removal inside and outside blueprint transitions, blueprint saves
 * and from-address sync. Every name ends in ticket_reply, but the text before the hyphen mixes
 * capitals and lower case, so case-sensitive matching treats Reply and reply as different actions.
 * Getters on INSTANCE return the static strings as written.
 */
package app.tracking;

public final class TicketReplyEvents {
    public static final int VERSION = 8;
    public static final TicketReplyEvents INSTANCE = new TicketReplyEvents();
    private static String ticketDetailViewEditReply = "ticket_detail_view_edit_reply-ticket_reply";
    private static String ticketDetailMoreReply = "ticket_detail_more_reply-ticket_reply";
    /**
     * The send-immediately names mirror the overflow-menu and thread reply names, so each entry
     * point has a normal form and an immediate form.
     */
    private static String ticketDetailMoreSendImmediately = "ticket_detail_more_send_immediately-ticket_reply";
    private static String ticketDetailThreadReply = "ticket_detail_thread_reply-ticket_reply";
    private static String ticketDetailThreadSendImmediately = "ticket_detail_thread_send_immediately-ticket_reply";
    private static String ticket3dTouchPreviewReply = "ticket_3d_touch_preview_reply-ticket_reply";
    private static String replyEvent = "Reply-ticket_reply";
    /**
     * The per-network names start with a capitalised Ticket_Reply_ prefix, unlike the lower-case
     * names above.
     */
    private static String ticketReplyFacebook = "Ticket_Reply_Facebook-ticket_reply";
    private static String ticketReplyTwitter = "Ticket_Reply_Twitter-ticket_reply";
    private static String ticketReplyInstagram = "Ticket_Reply_Instagram-ticket_reply";
    /**
     * The CC names come in pairs: removed from the ticket or only from the mail, then the same two
     * inside a blueprint transition.
     */
    private static String removeCcFromTicket = "remove_cc_from_ticket-ticket_reply";
    private static String removeCcOnlyFromMail = "remove_cc_only_from_mail-ticket_reply";
    private static String removeCcFromTicketInBpTransition = "remove_cc_from_ticket_in_bp_transition-ticket_reply";
    private static String removeCcOnlyFromMailInBpTransition = "remove_cc_only_from_mail_in_bp_transition-ticket_reply";
    /**
     * Blueprint saves are split into email and social replies; they are separate from the plain
     * send names.
     */
    private static String blueprintSaveEmailReply = "blueprint_save_email_reply-ticket_reply";
    private static String blueprintSaveSocialReply = "blueprint_save_social_reply-ticket_reply";
    private static String ticketSocialReplySend = "ticket_socialreply_send-ticket_reply";
    /**
     * Differs from the next name in both wording and case: sync_issue against Sync. The two are
     * separate keys.
     */
    private static String fromAddressSyncIssue = "From_Address_sync_issue-ticket_reply";
    private static String fromAddressSync = "From_Address_Sync-ticket_reply";

    private TicketReplyEvents() {}

    public final String getTicketDetailViewEditReply() {
        return ticketDetailViewEditReply;
    }

    public final String getTicketDetailMoreReply() {
        return ticketDetailMoreReply;
    }

    public final String getTicketDetailMoreSendImmediately() {
        return ticketDetailMoreSendImmediately;
    }

    public final String getTicketDetailThreadReply() {
        return ticketDetailThreadReply;
    }

    public final String getTicketDetailThreadSendImmediately() {
        return ticketDetailThreadSendImmediately;
    }

    public final String getTicketReplyFacebook() {
        return ticketReplyFacebook;
    }

    public final String getTicketReplyTwitter() {
        return ticketReplyTwitter;
    }

    public final String getRemoveCcFromTicket() {
        return removeCcFromTicket;
    }

    public final String getRemoveCcOnlyFromMail() {
        return removeCcOnlyFromMail;
    }

    public final String getRemoveCcFromTicketInBpTransition() {
        return removeCcFromTicketInBpTransition;
    }

    public final String getRemoveCcOnlyFromMailInBpTransition() {
        return removeCcOnlyFromMailInBpTransition;
    }

    public final String getFromAddressSync() {
        return fromAddressSync;
    }

}
