package com.zoho.desk.asap.asap_tickets.databinders

import com.zoho.desk.asap.api.response.ASAPContact
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData

internal class ContactSelectedHandler(private val binder:ContactChipListBinder):Function1<ASAPContact,Unit>{

    override fun invoke(contact: ASAPContact) {
        // The contact's id is the pattern key; chips are refreshed after adding so the selection
        // appears.
        ContactChipListBinder.addSelectedContact(binder, ZPlatformContentPatternData(contact.id, contact))
        ContactChipListBinder.refreshChips(binder)
    }
}
