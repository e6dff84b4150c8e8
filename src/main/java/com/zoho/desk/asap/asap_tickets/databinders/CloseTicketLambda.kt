/*
 * Runs after a ticket is closed. It shows the close-success toast, flags the owner for refresh,
 * fires the close-ticket event with the ticket number, then updates the status properties with
 * true.
 */
package com.zoho.desk.asap.asap_tickets.databinders

import com.zoho.desk.asap.asap_tickets.R
import com.zoho.desk.asap.common.utils.ZDPEvents

class CloseTicketLambda(private val owner: TicketDetailsBinder) : () -> Unit {
    override fun invoke() {
        with(owner) {
            uiHandler?.showToast(deskCommonUtil.getString(context, R.string.DeskPortal_Tickets_Toastmsg_close_ticket_success))
            needRefresh = true
            triggerAnEvent(ZDPEvents.EventName.TICKETS_CLOSE_TICKET, ZDPEvents.EventScreen.TICKET_CONVERSATION, null, ticketNumber)
            updateTheStatusToProperties(true)
        }
    }
}
