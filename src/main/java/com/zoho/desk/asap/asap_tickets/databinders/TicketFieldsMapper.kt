/*
 * Copies fetched ticket fields into the binder's map keyed by field id, skipping null fields and
 * fields without an id. A later field with a repeated id replaces the earlier one. Once the list
 * is processed, leave is called on the group.
 */
package com.zoho.desk.asap.asap_tickets.databinders

import com.zoho.desk.asap.api.response.TicketField
import com.zoho.desk.asap.common.utils.ASAPDispatcherGroup

class TicketFieldsMapper(
    private val binder: TicketDetailsBinder,
    private val group: ASAPDispatcherGroup
) :
    Function1<Any?, Unit> {

    override fun invoke(list: Any?) {
        (list as ArrayList<TicketField?>).forEach { field ->
            field?.id?.let { id ->
                binder.ticketFieldsList!![id] = field
            }
        }
        group.leave()
    }
}
