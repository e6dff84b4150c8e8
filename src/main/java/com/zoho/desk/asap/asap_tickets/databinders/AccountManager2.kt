/*
 * Ticket callback that ignores the ticket and asks the reply binder to run its content tag removal
 * check.
 */
package com.zoho.desk.asap.asap_tickets.databinders

import com.zoho.desk.asap.api.response.Ticket

class AccountManager2(val ticketReplyBinder: TicketReplyBinder) : (Ticket) -> Unit {
    override fun invoke(it: Ticket){
        ticketReplyBinder.checkForContentTagRemoval()
    }

}
