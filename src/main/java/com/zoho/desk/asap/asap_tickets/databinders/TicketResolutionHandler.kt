/*
 * Stores the fetched resolution on the details binder, even when it is null, and then leaves the
 * binder's dispatcher group.
 */
package com.zoho.desk.asap.asap_tickets.databinders

import com.zoho.desk.asap.api.response.TicketResolution

internal class TicketResolutionHandler(private val binder:TicketDetailsBinder):Function1<TicketResolution?,Unit>{

    override fun invoke(contentPattern: TicketResolution?) {
        binder.ticketRes=contentPattern
        binder.dispatcherGrp.leave()
    }
}
