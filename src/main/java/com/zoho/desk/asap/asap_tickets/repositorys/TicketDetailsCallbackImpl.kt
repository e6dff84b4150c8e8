/*
 * Receives one ticket's details and turns it into a TicketEntity through a Gson JSON round trip.
 * It writes that entity to the local ticket table before passing the original Ticket to onSuccess,
 * and sends exceptions straight to onFail.
 */
package com.zoho.desk.asap.asap_tickets.repositorys

import com.google.gson.reflect.TypeToken
import com.zoho.desk.asap.api.ZDPortalCallback
import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.api.response.Ticket
import com.zoho.desk.asap.asap_tickets.entities.TicketEntity

internal class TicketDetailsCallbackImpl (val repo:TicketsAPIRepo,
                                   val onSuccess: (Ticket) -> Unit, val onFail: (ZDPortalException) -> Unit) : ZDPortalCallback.TicketDetailsCallback {

    override fun onTicketDetailsCallback(ticketDetails: Ticket) {
        val ticketJSON = repo.gson.toJson(ticketDetails)
        val ticketEntityType = object : TypeToken<TicketEntity>() {}
        val ticketEntity = repo.gson.fromJson<TicketEntity>(ticketJSON, ticketEntityType.getType())
        repo.deskTicketsDatabase.ticketDao().updateTicket(ticketEntity)
        // The caller receives the API object, not the entity that was stored.
        onSuccess(ticketDetails)
    }

    override fun onException(ex: ZDPortalException) {
        onFail(ex)
    }
}
