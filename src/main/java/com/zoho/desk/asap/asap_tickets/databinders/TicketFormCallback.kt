/*
 * Stores the fetched form sections on the binder, with an unchecked cast of the untyped list to
 * TicketSection, then leaves the dispatcher group.
 */
package com.zoho.desk.asap.asap_tickets.databinders

import com.zoho.desk.asap.api.response.TicketSection
import com.zoho.desk.asap.common.utils.ASAPDispatcherGroup

class TicketFormCallback(
    val binder: TicketPropertiesBinder,
    val group: ASAPDispatcherGroup
) :
    (ArrayList<*>) -> Unit {
    override fun invoke(ticketForm: ArrayList<*>) {
        binder.ticketSectionsList = ticketForm as ArrayList<TicketSection>
        group.leave()
    }
}
