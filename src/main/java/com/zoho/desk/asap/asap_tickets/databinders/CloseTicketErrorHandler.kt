/*
 * Handles a failed ticket close by showing the localized close-ticket failure toast through
 * TicketDetailsBinder's UI handler, if one is set; the exception's details are not used.
 */
package com.zoho.desk.asap.asap_tickets.databinders

import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.asap_tickets.R

class CloseTicketErrorHandler(val binder: TicketDetailsBinder): (ZDPortalException) -> Unit {
    override fun invoke(exception: ZDPortalException) {
        binder.uiHandler?.showToast(
            binder.deskCommonUtil.getString(
                binder.context,
                R.string.DeskPortal_Tickets_Toastmsg_close_ticket_failure
            )
        )
    }
}
