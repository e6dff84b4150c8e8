/*
 * A function object that passes each received ticket thread on to the conversation binder's
 * sendDrat method.
 */
package com.zoho.desk.asap.asap_tickets.databinders

import com.zoho.desk.asap.asap_tickets.entities.TicketThreadEntity

class DraftThreadHandler(
    private val binder: TicketConversationBinder
) : (TicketThreadEntity) -> Unit {
    override fun invoke(thread: TicketThreadEntity) {
        binder.sendDrat(thread)
    }
}
