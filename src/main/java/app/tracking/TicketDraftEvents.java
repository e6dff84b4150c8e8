/*
 * Names the save-draft events from the compose more menu and from dismissing compose. Both values
 * end in -Ticket_Draft with that exact capitalisation and are returned by getters on INSTANCE.
 */
package app.tracking;

public final class TicketDraftEvents {

    private TicketDraftEvents() {

    }

    public static final int SCHEMA_VERSION = 8;

    private static String moreSaveDraft = "compose_more_save_draft-Ticket_Draft";

    public final String getMoreSaveDraft() {
        return moreSaveDraft;
    }

    private static String dismissSaveDraft = "compose_dismiss_save_draft-Ticket_Draft";

    public final String getDismissSaveDraft() {
        return dismissSaveDraft;
    }

    public static final TicketDraftEvents INSTANCE = new TicketDraftEvents();
}
