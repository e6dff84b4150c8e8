/*
 * Ticket list callback that records on the tickets list binder whether a fetch is still in
 * progress, then forwards the list and both flags unchanged to the render callback.
 */
package com.zoho.desk.asap.asap_tickets.databinders

import com.zoho.desk.asap.asap_tickets.entities.TicketEntity

internal class CaseApi(val ticketBinder: TicketsListBinder,val result:TicketsListRenderCallback) : (List<TicketEntity>,Boolean,Boolean) -> Unit {

    override fun invoke(ticketList: List<TicketEntity>,
            isCommunitySeries: Boolean,
            isFetchInProgress: Boolean) {
        ticketBinder.isTicketFetchInProgress = isFetchInProgress
        result.invoke(ticketList,isCommunitySeries,isFetchInProgress)
    }


}
