package com.zoho.desk.asap.asap_tickets.databinders

import com.zoho.desk.asap.api.ZDPortalException

internal class DepartmentsFailureHandler(
    private val binder: DepartmentsListBinder,
    private val failureCallback: (ZDPortalException)->Unit):Function1<ZDPortalException,Unit>{

    override fun invoke(exception: ZDPortalException) {
        // failureCallback is not called directly; the binder receives it together with the
        // exception.
        binder.checkDataAndInvokeOnFail(failureCallback, exception)
    }
}
