/*
 * On a portal exception, calls the lookup bottom sheet binder's success handler with true and an
 * empty list, passing on both stored callbacks.
 */
package com.zoho.desk.asap.asap_tickets.databinders

import com.zoho.desk.asap.api.ZDPortalException
import kotlin.jvm.internal.Lambda

class LookupSuccessCallback(val binder: AddEditTicketLookupBottomSheetBinder, val successCallback: Function1<Any?, Unit>, val failureCallback: Function1<Any?, Unit>) : Lambda<Unit>(1), Function1<ZDPortalException, Unit> {
    override fun invoke(exception: ZDPortalException) {
        binder.invokeSuccess(true, arrayListOf(), successCallback, failureCallback)
    }

}
