/*
 * Names the due-date events of the ticket detail view in the ticket_due_date category. The first
 * is a final constant, and the second is a plain static field.
 */
package app.tracking;

public final class TicketDueDateEvents {
    public static final int VERSION = 8;
    public static final TicketDueDateEvents INSTANCE = new TicketDueDateEvents();
    private static final String ticketDetailViewDueDate = "ticket_detail_view_due_date-ticket_due_date";
    private static String ticketDetailViewDueDateUpdate = "ticket_detail_view_due_date_update-ticket_due_date";

    private TicketDueDateEvents() {}

    public final String getTicketDetailViewDueDate() {
        return ticketDetailViewDueDate;
    }

}
