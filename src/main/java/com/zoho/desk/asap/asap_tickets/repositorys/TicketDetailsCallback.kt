/*
 * Stores downloaded ticket details in the local ticket table, then passes the original Ticket, not
 * the stored copy, to onSuccess; exceptions go to onFailure untouched.
 */
package com.zoho.desk.asap.asap_tickets.repositorys

import com.google.gson.reflect.TypeToken
import com.zoho.desk.asap.api.ZDPortalCallback
import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.api.response.Ticket
import com.zoho.desk.asap.asap_tickets.entities.TicketEntity

class TicketDetailsCallback(
    private val repository: TicketsRepository,
    private val onSuccess: (Ticket) -> Unit,
    private val onFailure: (ZDPortalException) -> Unit
) : ZDPortalCallback.TicketDetailsCallback {
    override fun onTicketDetailsCallback(ticketDetails: Ticket) {
        // Serializing to JSON and parsing back as TicketEntity copies the fields whose names match
        // between the two types.
        val entity = repository.gson.fromJson(
            repository.gson.toJson(
                ticketDetails
            ), object : TypeToken<TicketEntity>() {}.type
        ) as TicketEntity
        repository.database.getTicketDao().updateTicket(entity)
        onSuccess(ticketDetails)
    }

    override fun onException(exception: ZDPortalException) {
        onFailure(exception)
    }
}
