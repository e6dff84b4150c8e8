package com.zoho.desk.asap.asap_tickets.databinders

import com.zoho.desk.asap.api.ZDPortalException

class LayoutsFailureCallback(
    val binder: LayoutsListBinder,
    val onFailure: (ZDPortalException) -> Unit
) : (ZDPortalException) -> Unit {
    override fun invoke(value: ZDPortalException) {
        // Passes both the failure and onFailure to the binder instead of calling onFailure here.
        binder.checkDataAndInvokeOnFail(onFailure, value)
    }
}
