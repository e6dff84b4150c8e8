/*
 * Appends a loaded list of accounts to the filter binder's accounts list and then leaves the
 * dispatcher group; the previous query argument is ignored.
 */
package com.zoho.desk.asap.asap_tickets.databinders

import com.zoho.desk.asap.common.utils.ASAPDispatcherGroup

class AccountsListHandler(
    private val binder: TicketFilterBinder,
    private val dispatcherGroup: ASAPDispatcherGroup
) : (ArrayList<*>, String?) -> Unit {
    override fun invoke(list: ArrayList<*>, prvQuery: String?) {
        binder.accountsList.addAll(list)
        dispatcherGroup.leave()
    }
}
