/*
 * Adds the accounts passed to this two-argument callback to the add/edit ticket binder's accounts
 * list, then leaves the dispatcher group.
 */
package com.zoho.desk.asap.asap_tickets.databinders

import com.zoho.desk.asap.api.response.ASAPAccount
import com.zoho.desk.asap.common.utils.ASAPDispatcherGroup
import kotlin.jvm.internal.Lambda

class AccountsListCallback(val binder: AddEditTicketBinder, val dispatcherGroup: ASAPDispatcherGroup) : Lambda<Unit>(2), Function2<Any?, Any?, Unit> {
    override fun invoke(accounts: Any?, responseMessage: Any?) {
        val accountsList = accounts as ArrayList<ASAPAccount>
        binder.accountsList.addAll(accountsList)
        // Leave is called only after the append, so the list is already filled when this task is
        // marked done.
        dispatcherGroup.leave()
    }

}
