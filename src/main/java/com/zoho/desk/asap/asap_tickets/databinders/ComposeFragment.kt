/*
 * Sends the ticket details binder's secondaryContacts back as JSON under the contactsData key
 * through the navigation handler's result. The JSON comes from the binder's field, not from the
 * passed argument.
 */
package com.zoho.desk.asap.asap_tickets.databinders

import android.os.Bundle

class ComposeFragment(private val ticketDetailBinder: TicketDetailsBinder) : (Any?) -> Unit {
    override fun invoke(contacts: Any?) {
        val contactList = contacts as ArrayList<*>?
        val resultBundle = Bundle()

        resultBundle.putString(
            "contactsData",
            ticketDetailBinder.gson.toJson(ticketDetailBinder.secondaryContacts)
        )

        ticketDetailBinder.navHandler?.setResult("contactsData", resultBundle)
    }

}
