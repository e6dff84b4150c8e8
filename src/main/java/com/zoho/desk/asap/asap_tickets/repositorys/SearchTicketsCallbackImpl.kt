/*
 * Handles the reply to a ticket search. The downloaded tickets are turned into TicketEntity
 * objects by writing them to JSON and reading that back with the repository's Gson. The entities
 * go to onSuccess with a load-more flag and the query that produced them, while an exception or an
 * empty result goes to onFail.
 */
package com.zoho.desk.asap.asap_tickets.repositorys

import com.google.gson.reflect.TypeToken
import com.zoho.desk.asap.api.ZDPortalCallback
import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.api.response.TicketsList
import com.zoho.desk.asap.asap_tickets.entities.TicketEntity

internal class SearchTicketsCallbackImpl (val repo:TicketsAPIRepo,
                                   val onFail: (ZDPortalException) -> Unit,
                                   val onSuccess:(List<TicketEntity>,Boolean, String)->Unit,
                                          val query: String) : ZDPortalCallback.TicketsCallback {

    override fun onException(ex: ZDPortalException) {
        onFail(ex)
    }

    override fun onTicketsListDownloaded(ticketsList: TicketsList) {
        val ticketsJSON = repo.gson.toJson(ticketsList.data)
        val ticketListEntityType = object : TypeToken<List<TicketEntity>>() {}
        val ticketEntitiesList = repo.gson.fromJson<List<TicketEntity>>(ticketsJSON, ticketListEntityType.getType())
        // True only when the page holds exactly 20 tickets; a null data list gives null == 20,
        // which is false.
        val canShowLoadMore = ticketsList.data?.size == 20
        if (ticketEntitiesList.isNullOrEmpty()) {
            onFail(ZDPortalException(104,"No data"))
        } else {
            onSuccess(ticketEntitiesList,canShowLoadMore, query)
        }
    }
}
