/*
 * On a lookup failure, calls the bottom sheet binder's success path with an empty list and the
 * flag set to true; the exception itself is ignored.
 */
package com.zoho.desk.asap.asap_tickets.databinders

import com.zoho.desk.asap.api.ZDPortalException

class LookupErrorHandler(
    private val binder: AddEditTicketLookupBottomSheetBinder,
    private val onSuccess: (Any?) -> Unit,
    private val onError: (Any?) -> Unit
) : (ZDPortalException) -> Unit {
    override fun invoke(error: ZDPortalException) {
        binder.invokeSuccess(true, arrayListOf(), onSuccess, onError)
    }
}
