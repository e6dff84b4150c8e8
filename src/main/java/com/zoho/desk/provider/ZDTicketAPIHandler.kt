/*
 * Exposes the ticket operations of DeskApi as a Kotlin singleton. Each method passes its callback,
 * orgId and remaining arguments straight to the shared DeskApi instance. No method checks, copies
 * or changes its inputs, so validation and request building happen inside DeskApi. Each callback's
 * type parameter fixes what DeskApi hands back, such as Void? for bulk actions like closing or
 * trashing tickets. The only state kept between calls is the DeskApi reference, so the methods can
 * be called in any order.
 */
package com.zoho.desk.provider

import com.google.gson.JsonObject
import com.zoho.desk.provider.callbacks.ZDCallback
import com.zoho.desk.provider.tickets.ZDMarkedAsRead
import com.zoho.desk.provider.tickets.ZDResolution
import com.zoho.desk.provider.tickets.ZDTicketDetail
import com.zoho.desk.provider.tickets.ZDTicketsList
import desk.DeskApi
import java.util.ArrayList
import java.util.HashMap

/**
 * Thin facade over DeskApi.getInstance(). Every method forwards its arguments unchanged
 * and in the same order, and returns nothing, so results arrive only through the callback.
 */
object ZDTicketAPIHandler {

    /**
     * Read once, when this object is first used.
     */
    private val api = DeskApi.getInstance()

    /**
     * optionalParams may be null, and the map is passed on as the same reference, so any listing
     * options are read by DeskApi, not here.
     */
    fun getAllTickets(callback: ZDCallback<ZDTicketsList?>, orgId: String, optionalParams: HashMap<String, Any>?) {
        api.getAllTickets(callback, orgId, optionalParams)
    }

    /**
     * Kotlin's non-null types make departmentId, contactId and subject mandatory at the call site,
     * while other ticket fields go in optionalParams.
     */
    fun createTicket(callback: ZDCallback<ZDTicketDetail?>, orgId: String, departmentId: String, contactId: String, subject: String, optionalParams: HashMap<String, Any>?) {
        api.createTicket(callback, orgId, departmentId, contactId, subject, optionalParams)
    }

    /**
     * The callback type here is JsonObject, not ZDTicketDetail as in createTicket and updateTicket.
     */
    fun getTicketDetail(callback: ZDCallback<JsonObject?>, orgId: String, ticket_Id: String, optionalParams: HashMap<String, Any>?) {
        api.getTicketDetail(callback, orgId, ticket_Id, optionalParams)
    }

    fun updateTicket(callback: ZDCallback<ZDTicketDetail?>, orgId: String, ticketId: String, optionalParams: HashMap<String, Any>?) {
        api.updateTicket(callback, orgId, ticketId, optionalParams)
    }

    /**
     * batchCall takes no ticket id, so everything the batch needs beyond orgId has to travel in
     * optionalParams, and the reply comes back untyped as a JsonObject.
     */
    fun batchCall(callback: ZDCallback<JsonObject?>, orgId: String, optionalParams: HashMap<String, Any>?) {
        api.batchCall(callback, orgId, optionalParams)
    }

    fun closeTickets(callback: ZDCallback<Void?>, orgId: String, ticketIds: List<String>) {
        api.closeTickets(callback, orgId, ticketIds)
    }

    /**
     * Unlike the other bulk calls, this one takes no ticketIds list. The field to change is named
     * by the fieldName and fieldValue strings, and anything else goes in data.
     */
    fun updateManyTickets(callback: ZDCallback<Void?>, orgId: String, fieldName: String, fieldValue: String, data: HashMap<String, Any>?) {
        api.updateManyTickets(callback,orgId, fieldName, fieldValue, data)
    }

    /**
     * One isSpam value covers the whole ticketIds list, so tickets that need different settings
     * need separate calls.
     */
    fun markTicketAsSpam(callback: ZDCallback<Void?>, orgId: String, isSpam: Boolean, ticketIds: List<String>, optionalParams: HashMap<String, Any>?) {
        api.markTicketAsSpam(callback, orgId, isSpam, ticketIds, optionalParams)
    }

    fun moveTicketsToTrash(callback: ZDCallback<Void?>, orgId: String, ticketIds: List<String>) {
        api.moveTicketsToTrash(callback, orgId, ticketIds)
    }

    fun markTicketAsRead(callback: ZDCallback<ZDMarkedAsRead?>, orgId: String, ticketId: String) {
        api.markTicketAsRead(callback, orgId, ticketId)
    }

    fun moveTicket(callback: ZDCallback<Void?>, orgId: String, ticketId: String, optionalParams: HashMap<String, Any>?) {
        api.moveTicket(callback, orgId, ticketId, optionalParams)
    }

    fun splitTicket(callback: ZDCallback<ZDTicketDetail?>, orgId: String, ticketId: String, threadId: String) {
        api.splitTicket(callback, orgId, ticketId, threadId)
    }

    /**
     * ticketIdsToBeMerged must be a java.util.ArrayList. closeTickets and moveTicketsToTrash
     * accept any List.
     */
    fun mergeTwoTickets(callback: ZDCallback<ZDTicketDetail?>, orgId: String, ticketId: String, ticketIdsToBeMerged: ArrayList<String>, data: HashMap<String, Any>?) {
        api.mergeTwoTickets(callback, orgId, ticketId, ticketIdsToBeMerged, data)
    }

    fun getMostThreadedTickets(callback: ZDCallback<ZDTicketsList?>, orgId: String, optionalParams: HashMap<String, Any>?) {
        api.getMostThreadedTickets(callback, orgId, optionalParams)
    }

    /**
     * deleteTicketResolution, updateTicketResolution and getResolution make up the resolution
     * calls. Only the update accepts an optionalParams map.
     */
    fun deleteTicketResolution(callback: ZDCallback<Void?>, orgId: String, ticketId: String) {
        api.deleteTicketResolution(callback, orgId, ticketId)
    }

    fun updateTicketResolution(callback: ZDCallback<ZDResolution?>, orgId: String, ticketId: String, optionalParams: HashMap<String, Any>?) {
        api.updateTicketResolution(callback, orgId, ticketId, optionalParams)
    }

    fun getResolution(callback: ZDCallback<ZDResolution?>, orgId: String, ticketId: String) {
        api.getResolution(callback, orgId, ticketId)
    }
}
