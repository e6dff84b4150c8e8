/*
 * Stores the loaded ticket form sections on the owner and scans every field of every section to
 * decide canEnableCC, then leaves the dispatcher group.
 */
package com.zoho.desk.asap.asap_tickets.databinders

import com.zoho.desk.asap.api.response.TicketSection
import com.zoho.desk.asap.common.utils.ASAPDispatcherGroup

class TicketFormLambda(
    private val owner: TicketDetailsBinder,
    private val dispatcherGroup: ASAPDispatcherGroup
) : (ArrayList<*>) -> Unit {
    override fun invoke(ticketForm: ArrayList<*>) {
        with(owner) {
            this.ticketSectionsList = ticketForm as ArrayList<TicketSection>
            // CC can be enabled when the secondary contacts field is editable
            ticketSectionsList?.forEach { section ->
                section.fields.forEach { field ->
                    if (field.fieldName == "secondaryContacts" && field.isReadOnly().not()) {
                        // This only ever sets the flag to true, so one matching field in any
                        // section is enough; if none matches, the owner's earlier value stays.
                        canEnableCC = true
                    }
                }
            }
            // Leaving after the scan means anything waiting on the group sees the final
            // canEnableCC.
            dispatcherGroup.leave()
        }
    }
}
