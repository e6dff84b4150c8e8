/*
 * Replaces the ticket details binder's secondary contacts with the received list and hands the
 * binder's list to the optional callback. It then leaves the binder's dispatcher group.
 */
package com.zoho.desk.asap.asap_tickets.databinders

import com.zoho.desk.asap.api.response.ASAPContact

class SecondaryContactsCallback
    (val binder: TicketDetailsBinder, val callback: ((ArrayList<ASAPContact>?) -> Unit)?) : (Any?) -> Unit
{
    override fun invoke(contacts: Any?) {
        val secondaryContactsList = contacts as List<ASAPContact>
        binder.secondaryContacts.clear()
        binder.secondaryContacts.addAll(secondaryContactsList)
        callback?.invoke(binder.secondaryContacts)
        binder.dispatcherGrp.leave()
    }

}
