/*
 * Passes a loaded or searched tickets page straight to TicketsListBinder.renderTicketData,
 * forwarding the list, the load-more flag, the search flag and the onRendered callback unchanged.
 */
package com.zoho.desk.asap.asap_tickets.databinders

import com.zoho.desk.asap.asap_tickets.entities.TicketEntity
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData

internal class TicketsListRenderCallback(
    private val binder: TicketsListBinder,
    private val onRendered: (ArrayList<ZPlatformContentPatternData>) -> Unit
) : (List<TicketEntity>, Boolean, Boolean) -> Unit {
    override fun invoke(
        ticketsList: List<TicketEntity>, isLoadMoreAvailable: Boolean, fromSearch: Boolean
    ) {
        binder.renderTicketData(onRendered, ticketsList, isLoadMoreAvailable, fromSearch)
    }

}
