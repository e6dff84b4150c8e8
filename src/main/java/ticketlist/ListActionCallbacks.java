package ticketlist;

/**
 * What a ticket list tells its host activity (the home screen implements it).
 */
public interface ListActionCallbacks {

    /** The ticket was opened, so it now counts as read. */
    void onTicketRead(String portal, String ticketId);
}
