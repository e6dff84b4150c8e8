package com.zoho.desk.asap.asap_tickets.databinders

import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.asap_tickets.R

internal class TicketDetailsFailureHandler(private val binder:TicketDetailsBinder,
                                           private val failureCallback: (ZDPortalException)->Unit):Function1<ZDPortalException,Unit>{

    override fun invoke(p1: ZDPortalException) {
        // Set before invokeOnFail, so it is already in place when the failure is reported.
        binder.serverErrorHeaderRes = R.string.DeskPortal_Errormsg_tickets_fetch_failure
        binder.invokeOnFail(failureCallback,
                            p1)
    }
}
