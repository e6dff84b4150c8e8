package com.zoho.desk.asap.asap_tickets.databinders

import com.zoho.desk.asap.api.response.Ticket

class TicketFetchedCallback(val ticketDetailBinder: TicketDetailsBinder,val onTicketFetched: (Ticket) -> Unit) : (Ticket) -> Unit{
    override fun invoke(ticketData: Ticket) {
        // Stored first, so ticketResponse is already set when onTicketFetchSucc runs.
        ticketDetailBinder.ticketResponse = ticketData
        ticketDetailBinder.onTicketFetchSucc(ticketData,onTicketFetched)
    }

}
