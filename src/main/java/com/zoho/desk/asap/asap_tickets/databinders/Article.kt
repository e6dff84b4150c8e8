/*
 * Contact callback that hands the contact to onContactAdded as a pattern row, unless the chip list
 * binder already holds a contact with the same id; a null or empty contacts list always allows the
 * add.
 */
package com.zoho.desk.asap.asap_tickets.databinders

import com.zoho.desk.asap.api.response.ASAPContact
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData

class Article(val contactBinder: ChipListBinder) : (ASAPContact) -> Unit {
    override fun invoke(it: ASAPContact) {
        if (contactBinder.contacts.isNullOrEmpty() || contactBinder.contacts!!.indexOfFirst { ctc ->
                ctc.id == it?.id
            } == -1) {
            contactBinder.onContactAdded(ZPlatformContentPatternData(it.id, it))
        }
    }
}
