/*
 * Caches downloaded ticket fields in a two-level map, repository.fieldsCache, keyed first by
 * ticketId and then by fieldsKey, and passes the list to onSuccess; exceptions go to onFailure.
 */
package com.zoho.desk.asap.asap_tickets.repositorys

import com.zoho.desk.asap.api.ZDPortalCallback
import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.api.response.TicketField
import com.zoho.desk.asap.api.response.TicketFieldsList

class TicketFieldsCallback(
    private val repository: TicketsRepository,
    private val ticketId: String,
    private val fieldsKey: String,
    private val onSuccess: (ArrayList<TicketField>) -> Unit,
    private val onFailure: (ZDPortalException) -> Unit
) : ZDPortalCallback.TicketFieldsCallback {
    override fun onTicketFieldsDownloaded(ticketFieldsList: TicketFieldsList) {
        // Reuses the ticket's existing map so entries under other fieldsKey values survive; if the
        // entry is absent or not a HashMap, a new map is used.
        val fields =
            repository.fieldsCache[ticketId] as? HashMap<String, Any?>
                ?: HashMap()
        fields[fieldsKey] = ticketFieldsList.data
        repository.fieldsCache[ticketId] = fields
        onSuccess(ticketFieldsList.data as ArrayList<TicketField>)
    }

    override fun onException(exception: ZDPortalException) {
        onFailure(exception)
    }
}
