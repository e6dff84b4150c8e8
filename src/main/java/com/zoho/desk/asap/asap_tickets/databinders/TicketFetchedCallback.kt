/*
 * Ticket fetch success callback that stores the ticket as the details binder's ticketResponse
 * before handing it, with onTicketFetched, to onTicketFetchSucc.
 */
package com.zoho.desk.asap.asap_tickets.databinders

import com.zoho.desk.asap.api.response.Ticket
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData

class TicketFetchedCallback(val ticketDetailBinder: TicketDetailsBinder,val onTicketFetched: (ZPlatformContentPatternData) -> Unit) : (Ticket) -> Unit{
    override fun invoke(ticketData: Ticket) {
        ticketDetailBinder.ticketResponse = ticketData
        ticketDetailBinder.onTicketFetchSucc(ticketData,onTicketFetched)
    }

}
