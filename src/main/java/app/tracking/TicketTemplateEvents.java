/*
 * Holds event names for ticket templates: viewing the template list, viewing one template's
 * detail, and applying a template from its detail or from the list, all in group
 * "ticket_template".
 */
package app.tracking;

public final class TicketTemplateEvents {
    public static final TicketTemplateEvents INSTANCE = new TicketTemplateEvents();

    /**
     * Applying from detail and applying from the list are two distinct strings, so each entry
     * point has its own getter.
     */
    private static String ticketTemplateApplyFromDetail = "ticket_template_apply_from_detail-ticket_template";

    private static String ticketTemplateList = "ticket_template_list-ticket_template";

    private static String  ticketTemplateApplyFromList= "ticket_template_apply_from_list-ticket_template";

    private static String ticketTemplateViewDetail = "ticket_template_view_detail-ticket_template";

    private TicketTemplateEvents() {
    }

    public final String getTicketTemplateApplyFromDetail() {
        return ticketTemplateApplyFromDetail;
    }

    public final String getTicketTemplateApplyFromList() {
        return ticketTemplateApplyFromList;
    }

    public final String getTicketTemplateViewDetail() {
        return ticketTemplateViewDetail;
    }

    public static final int SIZE = 8;
}
