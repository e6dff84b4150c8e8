/*
 * Handles a ticket details fetch failure by setting the server error header to the ticket fetch
 * failure string, then passing the exception and UI-state callback to invokeOnFail. The header is
 * assigned first, so it is already set when invokeOnFail runs.
 */
package com.zoho.desk.asap.asap_tickets.databinders

import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.asap_tickets.R
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants

internal class TicketDetailsFailureHandler(private val binder:TicketDetailsBinder,
                                           private val failureCallback: (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit):Function1<ZDPortalException,Unit>{

    override fun invoke(exception: ZDPortalException) {
        binder.serverErrorHeaderRes = R.string.DeskPortal_Errormsg_tickets_fetch_failure
        binder.invokeOnFail(failureCallback,
                            exception)
    }
}
