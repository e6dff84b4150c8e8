/*
 * Receives loaded products and ignores the extra string. It casts the list to ArrayList<Product>,
 * appends it to the owner's productsList, then leaves the dispatcher group.
 */
package com.zoho.desk.asap.asap_tickets.databinders

import com.zoho.desk.asap.api.response.Product
import com.zoho.desk.asap.common.utils.ASAPDispatcherGroup

class ProductsLoadedLambda(
    private val owner: AddEditTicketBinder,
    private val dispatcherGroup: ASAPDispatcherGroup
) : (Any?, String?) -> Unit {
    override fun invoke(list: Any?, extra: String?) {
        with(owner) {
            productsList.addAll(list as ArrayList<Product>)
            dispatcherGroup.leave()
        }
    }
}
