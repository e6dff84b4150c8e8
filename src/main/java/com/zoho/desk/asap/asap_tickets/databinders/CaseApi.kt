package com.zoho.desk.asap.asap_tickets.databinders

class CaseApi(val ticketBinder: TicketsListBinder,val result:CustomModuleAdapter) : (List<*>,Boolean,Boolean) -> Unit {

    override fun invoke(ticketList: List<*>,
            isCommunitySeries: Boolean,
            isFetchInProgress: Boolean) {
        // The binder's fetch flag is updated before forwarding, so it matches what the adapter
        // receives.
        ticketBinder.isTicketFetchInProgress = isFetchInProgress
        result.invoke(ticketList,isCommunitySeries,isFetchInProgress)
    }


}
