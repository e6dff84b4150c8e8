/*
 * Picks the secondary contacts field out of the fetched ticket fields, keeps it as the binder's CC
 * field, then leaves the dispatcher group.
 */
package com.zoho.desk.asap.asap_tickets.databinders

import com.zoho.desk.asap.api.response.TicketField
import com.zoho.desk.asap.common.utils.ASAPDispatcherGroup

internal class SecondaryContactsFieldHandler(
    val binder: AddEditTicketBinder,
    private val dispatcherGroup: ASAPDispatcherGroup
) : (ArrayList<TicketField>) -> Unit {

    override fun invoke(fieldsList: ArrayList<TicketField>) {
        for (field in fieldsList) {
            // The field is taken only for a signed-in user when it is editable. Its id and apiName
            // are set to its name. If no field matches, ccField is left unchanged.
            if (field.name == "secondaryContacts" && binder.prefUtil.isUserSignedIn && ! field.isReadOnly()) {
                field.id = field.name
                field.apiName = field.name
                binder.ccField = field
            }
        }
        dispatcherGroup.leave()
    }
}
