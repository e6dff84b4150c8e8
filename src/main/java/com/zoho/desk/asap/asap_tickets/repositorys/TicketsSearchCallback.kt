/*
 * Turns one page of ticket search results into TicketEntity objects without touching the database.
 * They go to onSuccess with a more-data flag and the search string the page answers. An empty page
 * and any API error go to onFail.
 */
package com.zoho.desk.asap.asap_tickets.repositorys

import com.google.gson.reflect.TypeToken
import com.zoho.desk.asap.api.ZDPortalCallback
import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.api.response.TicketsList
import com.zoho.desk.asap.asap_tickets.entities.TicketEntity

class TicketsSearchCallback(
    private val repository: TicketsRepository,
    private val onFail: (ZDPortalException) -> Unit,
    private val onSuccess: (List<TicketEntity>, Boolean, String) -> Unit,
    private val searchString: String
) : ZDPortalCallback.TicketsCallback {
    override fun onTicketsListDownloaded(ticketsList: TicketsList) {
        val ticketsListJson = repository.gson.toJson(ticketsList.data)
        val entitiesList: List<TicketEntity> =
            repository.gson.fromJson(ticketsListJson, object : TypeToken<List<TicketEntity>>() {}.type)
        // A full page of 20 means more results may be available
        val hasMoreData = ticketsList.data?.size == 20
        // Emptiness is checked on this page alone, so a later page with no results reports error
        // 104 even after earlier pages succeeded.
        if (entitiesList.isEmpty()) {
            onFail(ZDPortalException(104, "No data"))
        } else {
            onSuccess(entitiesList, hasMoreData, searchString)
        }
    }

    override fun onException(exception: ZDPortalException) {
        onFail(exception)
    }
}
