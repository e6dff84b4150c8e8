package com.zoho.support.module.tickets.list;

/**
 * TicketActionConstants to hold constants of different bulk ticket actions.
 *
 */
public interface TicketActionConstants {
    /**
     * Each bulk ticket action is identified by one of these distinct int codes.
     */
    int TICKET_ACTION_DELETE = 1;
    int TICKET_ACTION_MOVE = 2;
    int TICKET_ACTION_MARK_SPAM = 3;
    int TICKET_ACTION_NOT_SPAM = 4;
    int TICKET_ACTION_UPDATE_STATUS = 5;


}
