/*
 * Callback through which a ticket list tells its host activity which ticket was tapped.
 */
package com.zoho.desk.asap.asap_tickets.utils;

import com.zoho.desk.asap.asap_tickets.entities.TicketEntity;

public interface TicketsFragmentContract {

    interface ListFragmentActivityContract {
        /**
         * Receives the entity of the tapped row, which the activity uses to act on that ticket.
         */
        void onTicketListItemClicked(TicketEntity ticketEntity);
    }
}
