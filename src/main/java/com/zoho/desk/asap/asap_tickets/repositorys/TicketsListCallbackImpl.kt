/*
 * Handles one page of a filtered ticket list. Each converted TicketEntity is tagged with the
 * filter status and type, and then a first page (isRefresh == 1) syncs the stored list for that
 * filter while a later page is appended. Success is then decided by reading the local table back
 * rather than by the downloaded page. A failed first page deletes the stored list for the filter
 * unless the error code is 101.
 */
package com.zoho.desk.asap.asap_tickets.repositorys

import com.google.gson.reflect.TypeToken
import com.zoho.desk.asap.api.ZDPortalCallback
import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.api.response.TicketsList
import com.zoho.desk.asap.asap_tickets.entities.TicketEntity

internal class TicketsListCallbackImpl (val repo:TicketsAPIRepo, val isRefresh:Int,
                                        val filterStatus:String, val filterType:String, val deptId:String,
                                        val accId:String, val onFail: (ZDPortalException) -> Unit,
                                        val onSuccess:(List<TicketEntity>,Boolean,Boolean)->Unit) : ZDPortalCallback.TicketsCallback {

    override fun onException(ex: ZDPortalException) {
        // Only a refresh deletes stored tickets, and error code 101 leaves them in place.
        if (isRefresh==1 && ex.errorCode != 101 ) {
            // "101" stands for all departments
            when (deptId) {
                "101" -> repo.deskTicketsDatabase.ticketDao().deleteTicketsList(filterStatus, filterType)
                else -> repo.deskTicketsDatabase.ticketDao().deleteTicketsList(filterStatus, filterType, deptId)
            }
        }
        onFail(ex)
    }

    override fun onTicketsListDownloaded(ticketsList: TicketsList) {
        val ticketsJSON = repo.gson.toJson(ticketsList.data)
        val ticketListEntityType = object : TypeToken<List<TicketEntity>>() {}
        // A null parse result becomes an empty list, so the loop and the DAO calls always receive
        // a list.
        val ticketEntitiesList = repo.gson.fromJson<List<TicketEntity>>(ticketsJSON, ticketListEntityType.getType()) ?: emptyList()
        for (ticketEntity in ticketEntitiesList) {
            ticketEntity.filterStatus = filterStatus
            ticketEntity.filterType = filterType
        }
        if (isRefresh==1) {
            repo.deskTicketsDatabase.ticketDao().ticketsSync(ticketEntitiesList, filterStatus, filterType, deptId, accId)
        } else repo.deskTicketsDatabase.ticketDao().insertTicketsList(ticketEntitiesList)
        val canShowLoadMore = ticketsList.data?.size == 20
        // The check uses what the table holds after the write, so a page with no tickets still
        // succeeds when matching tickets are already stored; onSuccess receives only this page,
        // with false as its last argument.
        val offlineTickets = repo.deskTicketsDatabase.ticketDao().checkConditionAndGetTickets(filterStatus,filterType,deptId,accId)
        if (offlineTickets.isEmpty()) {
            onFail(ZDPortalException(104,"No data"))
        } else {
            onSuccess(ticketEntitiesList,canShowLoadMore,false)
        }
    }
}
