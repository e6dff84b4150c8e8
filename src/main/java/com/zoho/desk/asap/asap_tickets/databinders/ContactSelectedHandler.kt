/*
 * Adds a chosen contact as a chip by wrapping it in pattern data keyed by its id, then refreshes
 * the editable chip cell.
 */
package com.zoho.desk.asap.asap_tickets.databinders

import com.zoho.desk.asap.api.response.ASAPContact
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData

internal class ContactSelectedHandler(private val binder:ChipListBinder):Function1<ASAPContact,Unit>{

    override fun invoke(contact: ASAPContact) {
        binder.onContactAdded(ZPlatformContentPatternData(contact.id, contact))
        binder.updateEditableCell()
    }
}
