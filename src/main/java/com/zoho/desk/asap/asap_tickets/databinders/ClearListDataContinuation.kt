/*
 * Suspend callback that ignores its scope and clears the owner's list UI data when a UI handler is
 * set.
 */
package com.zoho.desk.asap.asap_tickets.databinders

import kotlinx.coroutines.CoroutineScope

class ClearListDataContinuation(private val owner: PagedListBinder) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        owner.associatedUiHandler?.clearData()
    }
}
