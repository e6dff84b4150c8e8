/*
 * Writes one page of the filtered ticket list to the local database as TicketEntity rows tagged
 * with the filter. A first page goes through ticketsSync and later pages through
 * insertTicketsList. Whether the call succeeds is then decided by what the database holds for the
 * filter, not by the page alone.
 */
package com.zoho.desk.asap.asap_tickets.repositorys

import com.google.gson.reflect.TypeToken
import com.zoho.desk.asap.api.ZDPortalCallback
import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.api.response.TicketsList
import com.zoho.desk.asap.asap_tickets.entities.TicketEntity

class TicketsListCallback(
    private val repository: TicketsRepository,
    private val from: Int,
    private val filterStatus: String,
    private val filterType: String,
    private val deptId: String,
    private val layoutId: String,
    private val onFail: (ZDPortalException) -> Unit,
    private val onSuccess: (List<TicketEntity>, Boolean, Boolean) -> Unit
) : ZDPortalCallback.TicketsCallback {
    override fun onTicketsListDownloaded(ticketsList: TicketsList) {
        val ticketsListJson = repository.gson.toJson(ticketsList.data)
        val entitiesList: List<TicketEntity> =
            repository.gson.fromJson(ticketsListJson, object : TypeToken<List<TicketEntity>>() {}.type) ?: emptyList()
        entitiesList.forEach {
            it.filterStatus = filterStatus
            it.filterType = filterType
        }
        if (from == 1) {
            repository.database.getTicketDao()
                .ticketsSync(entitiesList, filterStatus, filterType, deptId, layoutId)
        } else {
            repository.database.getTicketDao().insertTicketsList(entitiesList)
        }

        // A full page of 20 means more tickets may be available
        val hasMoreData = ticketsList.data?.size == 20

        val tickets =
            repository.database.getTicketDao()
                .checkConditionAndGetTickets(filterStatus, filterType, deptId, layoutId)
        // Example: a third page with 0 tickets, while earlier pages are stored, still succeeds
        // with an empty list and hasMoreData false.
        if (tickets.isEmpty()) {
            onFail(ZDPortalException(104, "No data"))
        } else {
            onSuccess(entitiesList, hasMoreData, false)
        }
    }

    override fun onException(exception: ZDPortalException) {
        // A failed first page removes the stored tickets for this filter unless the error code is
        // 101. Later pages, and code 101, leave the stored tickets in place.
        if (from == 1 && exception.errorCode != 101) {
            repository.database.deleteTicket(
                from,
                filterStatus,
                filterType,
                deptId,
                layoutId
            )
        }
        onFail(exception)
    }
}
