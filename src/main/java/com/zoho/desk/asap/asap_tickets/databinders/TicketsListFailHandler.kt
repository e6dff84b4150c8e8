package com.zoho.desk.asap.asap_tickets.databinders

import com.zoho.desk.asap.api.ZDPortalException

internal class TicketsListFailHandler(
    val binder: TicketsListBinder,
    private val onFail: (ZDPortalException) -> Unit
) : (ZDPortalException) -> Unit {

    /**
     * Whether onFail runs is decided by checkDataAndInvokeOnFail, based on the data already held.
     */
    override fun invoke(exception: ZDPortalException) =
        binder.checkDataAndInvokeOnFail(onFail, exception)
}
