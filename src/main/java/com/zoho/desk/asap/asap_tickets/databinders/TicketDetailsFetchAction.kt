package com.zoho.desk.asap.asap_tickets.databinders

import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.api.ZDPortalTicketsAPI
import com.zoho.desk.asap.api.response.Ticket
import com.zoho.desk.asap.asap_tickets.repositorys.TicketDetailsCallback

internal class TicketDetailsFetchAction(
    private val binder: TicketDetailsBinder,
    private val onSuccess: (Ticket) -> Unit,
    private val onFail: (ZDPortalException) -> Unit
) : () -> Unit {

    /**
     * A cached ticketResponse is reused without a network call.
     */
    override fun invoke() {
        val ticketResponse = binder.ticketResponse

        if (ticketResponse == null) {
            val repository = binder.apiRepository
            val params = HashMap<String, String>()
            // Asks for product data along with the ticket details.
            params["include"] = "products"
            ZDPortalTicketsAPI.getTicketDetails(
                TicketDetailsCallback(
                    repository,
                    TicketDetailsFetchedCallback(
                        binder,
                        onSuccess
                    ),
                    TicketDetailsFailureHandler(binder, onFail)
                ),
                binder.ticketId,
                params
            )
        } else {
            // The cached path still goes through onTicketFetchSucc, so both paths finish the same
            // way.
            binder.onTicketFetchSucc(ticketResponse, onSuccess)
        }

    }
}
