/*
 * After a successful ticket update, records the given status for ticketId through
 * database.closeTicket and then calls onSuccess. The returned ticket, which may be null, is not
 * used, and errors go to onFail.
 */
package com.zoho.desk.asap.asap_tickets.repositorys

import com.zoho.desk.asap.api.ZDPortalCallback
import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.api.response.Ticket

class TicketDetailsSaveCallback(
    private val repository: TicketsRepository,
    private val ticketId: String,
    private val status: String,
    private val onSuccess: () -> Unit,
    private val onFail: (ZDPortalException) -> Unit
) : ZDPortalCallback.TicketDetailsCallback {
    override fun onTicketDetailsCallback(ticket: Ticket?) {
        repository.database.closeTicket(ticketId, status)
        onSuccess()
    }

    override fun onException(exception: ZDPortalException) {
        onFail(exception)
    }
}
