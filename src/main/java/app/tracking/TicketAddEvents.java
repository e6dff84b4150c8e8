/*
 * Declares ticket-add event names for each entry point, all ending in -ticket_add. The entry
 * points range from the ticket and custom view lists to the contact and account mail menus,
 * previews and detail screens. A getter on INSTANCE exists for the send-as-email name.
 */
package app.tracking;

public final class TicketAddEvents {

    private TicketAddEvents() {

    }

    public static final int SCHEMA_VERSION = 8;

    private static String ticketListAdd = "ticket_list_add-ticket_add";

    private static String customViewListAdd = "custom_view_list_add-ticket_add";

    private static String addViaContactMailMenu = "ticket_add_via_contact_mail_menu-ticket_add";

    private static String addViaAccountMailMenu = "ticket_add_via_account_mail_menu-ticket_add";

    private static String addViaAccountPreview = "ticket_add_via_account_preview-ticket_add";

    private static String addViaContactPreview = "ticket_add_via_contact_preview-ticket_add";

    private static String addViaAccountDetail = "ticket_add_via_account_detail-ticket_add";

    private static String addViaContactDetail = "ticket_add_via_contact_detail-ticket_add";

    /**
     * Unlike the entries above, this value carries no ticket, list or via prefix.
     */
    private static String sendAsEmail = "send_as_email-ticket_add";

    public final String getSendAsEmail() {
        return sendAsEmail;
    }

    public static final TicketAddEvents INSTANCE = new TicketAddEvents();
}
