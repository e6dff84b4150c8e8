/*
 * Loads the ticket's details for the binder. If the binder already holds a response, that response
 * goes straight to onTicketFetchSucc. Otherwise the details API is called, and its success and
 * failure callbacks lead to onSuccess or onFail.
 */
package com.zoho.desk.asap.asap_tickets.databinders

import com.zoho.desk.asap.api.ZDPortalTicketsAPI
import com.zoho.desk.asap.asap_tickets.repositorys.TicketDetailsCallback
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants

internal class TicketDetailsFetchAction(
    private val binder: TicketDetailsBinder,
    private val onSuccess: (ZPlatformContentPatternData) -> Unit,
    private val onFail: (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit
) : () -> Unit {

    override fun invoke() {
        val ticketResponse = binder.ticketResponse

        // With no cached response, the portal API is called. Its callback chain gets the
        // repository, a success wrapper that feeds onSuccess and a failure wrapper that feeds
        // onFail.
        if (ticketResponse == null) {
            val repository = binder.apiRepository
            val params = HashMap<String, String>()
            // "include=products" asks the API to return product data along with the ticket.
            params["include"] = "products"
            ZDPortalTicketsAPI.getTicketDetails(
                TicketDetailsCallback(
                    repository,
                    TicketFetchedCallback(
                        binder,
                        onSuccess
                    ),
                    TicketDetailsFailureHandler(binder, onFail)
                ),
                binder.ticketId,
                params
            )
        } else {
            // A cached response skips the network call and uses the same success path.
            binder.onTicketFetchSucc(ticketResponse, onSuccess)
        }

    }
}
