/*
 * Indexes loaded ticket fields into the properties binder's ticketFieldsList by id, using the
 * field name when the id is null, then leaves the dispatcher group; a later field with the same id
 * replaces the earlier one.
 */
package com.zoho.desk.asap.asap_tickets.databinders

import com.zoho.desk.asap.api.response.TicketField
import com.zoho.desk.asap.common.utils.ASAPDispatcherGroup

class TicketFieldsLoadedCallback(val ticketPropBinder: TicketPropertiesBinder,val dispatcherGroup: ASAPDispatcherGroup) : (ArrayList<TicketField>) -> Unit {
    override fun invoke(ticketFields: ArrayList<TicketField>) {
        ticketFields.forEach {
            it.id = it.id ?: it.name
            ticketPropBinder.ticketFieldsList[it.id] = it
        }
        dispatcherGroup.leave()
    }
}
