package com.zoho.desk.asap.asap_tickets.databinders

/**
 * Forwards each list result and its flags unchanged to TicketsListBinder.renderTicketData.
 */
internal class TicketsListRenderCallback(
    private val binder: TicketsListBinder,
    private val onRendered: ((Any?) -> Unit)?
) : (List<Any>, Boolean, Boolean) -> Unit {
    override fun invoke(
        ticketsList: List<Any>, isLoadMoreAvailable: Boolean, fromSearch: Boolean
    ) {
        binder.renderTicketData(onRendered, ticketsList, isLoadMoreAvailable, fromSearch)
    }

}
