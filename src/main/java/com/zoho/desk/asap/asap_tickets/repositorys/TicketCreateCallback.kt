/*
 * Relays a ticket creation result unchanged: the created Ticket goes to onSuccess and any
 * ZDPortalException to onFailure, with nothing stored locally.
 */
package com.zoho.desk.asap.asap_tickets.repositorys

import com.zoho.desk.asap.api.ZDPortalCallback
import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.api.response.Ticket

class TicketCreateCallback(
    private val onSuccess: (Ticket) -> Unit,
    private val onFailure: (ZDPortalException) -> Unit
) : ZDPortalCallback.CreateTicketCallback {
    override fun onException(exception: ZDPortalException) {
        onFailure(exception)
    }

    override fun onTicketCreated(ticket: Ticket) {
        onSuccess(ticket)
    }
}
