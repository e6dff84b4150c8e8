/*
 * Forwards the outcome of a guest ticket creation to two lambdas: the created Ticket goes to
 * onSuccess and a ZDPortalException to onFailure, with no caching or changes in between.
 */
package com.zoho.desk.asap.asap_tickets.repositorys

import com.zoho.desk.asap.api.ZDPortalCallback
import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.api.response.Ticket

class GuestTicketCreateCallback(
    private val onSuccess: (Ticket) -> Unit,
    private val onFailure: (ZDPortalException) -> Unit
) : ZDPortalCallback.CreateGuestTicketCallback {
    override fun onException(exception: ZDPortalException) {
        onFailure(exception)
    }

    override fun onGuestTicketCreated(ticket: Ticket) {
        onSuccess(ticket)
    }
}
