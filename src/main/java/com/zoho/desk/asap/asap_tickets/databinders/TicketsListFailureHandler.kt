/*
 * Handles a ticket list fetch failure. It clears the in-progress flag, fills the binder's
 * empty-state images, header, description and server error resources, and records the exception.
 * Only then does it call the failure handler, so all of this binder state is set before the
 * handler runs.
 */
package com.zoho.desk.asap.asap_tickets.databinders

import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.asap_tickets.R
import com.zoho.desk.asap.asap_tickets.utils.DeskTicketsManager
import com.zoho.desk.asap.common.R as ZDPCommonR

class TicketsListFailureHandler(private val binder:TicketsListBinder,
                                         private val failureCallback: TicketsListFailHandler):Function1<ZDPortalException,Unit>{

    override fun invoke(exception: ZDPortalException) {
        binder.isTicketFetchInProgress = false
        binder.noDataErrorImg = R.drawable.zdp_ic_error_no_tickets
        binder.noDataErrorImgDark = R.drawable.zdp_ic_error_no_tickets_night
        binder.noDataErrorHeaderRes = R.string.DeskPortal_errormsg_no_tickets_header
        binder.noDataErrorDescRes = binder.deskCommonUtil.getString(binder.context, R.string.DeskPortal_errormsg_no_tickets_desc)
        binder.serverErrorHeaderRes = R.string.DeskPortal_Errormsg_ticket_fetch_failed
        // The add-ticket label is used when no ticket configuration exists or when the
        // configuration allows adding tickets; otherwise -1 is stored instead of a string resource
        // id.
        binder.addBtnMsg = if (DeskTicketsManager.getInstance().ticketConfiguration == null ||
                               DeskTicketsManager.getInstance().ticketConfiguration!!.isAddTicketAllowed()) {
            ZDPCommonR.string.DeskPortal_Dashboard_addticket_title
        } else {
            -1
        }

        binder.currentException = exception
        failureCallback.invoke(exception)
    }
}
