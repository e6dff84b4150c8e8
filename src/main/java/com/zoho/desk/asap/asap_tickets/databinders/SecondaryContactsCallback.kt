package com.zoho.desk.asap.asap_tickets.databinders

import com.zoho.desk.asap.api.response.ASAPTicketSecondaryContact

class SecondaryContactsCallback
    (val binder: TicketDetailsBinder, val callback: Function1<Any?, Unit>?) : kotlin.jvm.internal.Lambda<kotlin.Unit>(1), kotlin.jvm.functions.Function1<Any?, kotlin.Unit>
{
    override fun invoke(contacts: Any?) {
        val secondaryContactsList = contacts as List<ASAPTicketSecondaryContact>
        // Clearing first lets a repeat call replace the contacts instead of duplicating them. The
        // callback receives the binder's own list.
        binder.secondaryContacts.clear()
        binder.secondaryContacts.addAll(secondaryContactsList)
        callback?.invoke(binder.secondaryContacts)
        binder.dispatcherGrp.leave()
    }

}
