/*
 * Covers create, read, update, delete and list for the time entries of one ticket. Each call is
 * forwarded unchanged to the DeskApi instance held since the object was initialized. A single
 * entry comes back as ZDTicketTimeEntry, the list as ZDTicketTimeEntryList, and a deletion as
 * Void?.
 */
package com.zoho.desk.provider

import com.zoho.desk.provider.callbacks.ZDCallback
import com.zoho.desk.provider.tickets.ZDTicketTimeEntry
import com.zoho.desk.provider.tickets.ZDTicketTimeEntryList
import desk.DeskApi
import java.util.HashMap

object ZDTicketTimeEntryAPIHandler {
    private val api = DeskApi.getInstance()

    fun getAllTicketTimeEntries(callback: ZDCallback<ZDTicketTimeEntryList?>, orgId: String, ticketId: String, optionalParam: HashMap<String, Any>?) {
        api.getAllTicketTimeEntries(callback, orgId, ticketId, optionalParam)
    }

    /**
     * requestChargeType is the only required field when adding an entry, and every other field
     * goes in optionalParams.
     */
    fun addTicketTimeEntry(callback: ZDCallback<ZDTicketTimeEntry?>, orgId: String, ticketId: String, requestChargeType: String, optionalParams: HashMap<String, Any>?) {
        api.addTicketTimeEntry(callback, orgId, ticketId, requestChargeType, optionalParams)
    }

    fun getTicketTimeEntry(callback: ZDCallback<ZDTicketTimeEntry?>, orgId: String, ticketId: String, timeEntryId: String, optionalParam: HashMap<String, Any>?) {
        api.getTicketTimeEntry(callback, orgId, ticketId, timeEntryId, optionalParam)
    }

    fun updateTicketTimeEntry(callback: ZDCallback<ZDTicketTimeEntry?>, orgId: String, ticketId: String, timeEntryId: String, optionalParams: HashMap<String, Any>?) {
        api.updateTicketTimeEntry(callback, orgId, ticketId, timeEntryId, optionalParams)
    }

    /**
     * Unlike the other four methods, delete takes no options map, so only the ids identify the
     * entry.
     */
    fun deleteTicketTimeEntry(callback: ZDCallback<Void?>, orgId: String, ticketId: String, timeEntryId: String) {
        api.deleteTicketTimeEntry(callback, orgId, ticketId, timeEntryId)
    }
}
