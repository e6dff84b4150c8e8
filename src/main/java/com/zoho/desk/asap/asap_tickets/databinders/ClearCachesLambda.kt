/*
 * Callback that ignores any exception it gets and empties the owner's old and current lists, then
 * ends searching.
 */
package com.zoho.desk.asap.asap_tickets.databinders

import com.zoho.desk.asap.api.ZDPortalException

class ClearCachesLambda(private val owner: PagedListBinder) : (ZDPortalException?) -> Unit {
    override fun invoke(exception: ZDPortalException?) {
        with(owner) {
            oldList.clear()
            currentList.clear()
            isSearching = false
        }
    }
}
