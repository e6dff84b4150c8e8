package com.zoho.desk.asap.asap_tickets.databinders

import com.zoho.desk.asap.common.utils.ASAPDispatcherGroup

class ProductsLoadedLambda(
    private val owner: AddEditTicketBinder,
    private val dispatcherGroup: ASAPDispatcherGroup
) : (ArrayList<Any?>, String?) -> Unit {
    override fun invoke(list: ArrayList<Any?>, extra: String?) {
        with(owner) {
            // Appends, so repeated calls accumulate; extra is ignored.
            productsList.addAll(list)
            // Signals the group that products have loaded.
            dispatcherGroup.leave()
        }
    }
}
