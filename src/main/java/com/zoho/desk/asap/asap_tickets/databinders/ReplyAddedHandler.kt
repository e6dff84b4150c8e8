/*
 * Finishes a reply send. It picks the analytics event and the toast text from two flags, shows the
 * toast, fires the event on the ticket conversation screen, and closes the form with a result
 * built from the returned thread.
 */
package com.zoho.desk.asap.asap_tickets.databinders

import com.zoho.desk.asap.asap_tickets.R
import com.zoho.desk.asap.asap_tickets.entities.TicketThreadEntity
import com.zoho.desk.asap.common.utils.ZDPEvents

class ReplyAddedHandler(val binder: TicketReplyBinder) : (TicketThreadEntity) -> Unit{

    override fun invoke(ticketThread: TicketThreadEntity) {
        val event: ZDPEvents.EventName
        val successMsg: String?

        if (binder.isSaveAsDraft) {
            // Saving as a draft counts as an update when a draft already exists, and as an add
            // otherwise.
            event = if (binder.isDraft) ZDPEvents.EventName.TICKETS_REPLY_DRAFT_UPDATE else ZDPEvents.EventName.TICKETS_REPLY_DRAFT_ADD
            successMsg = binder.deskCommonUtil.getString(binder.context,  if (binder.isDraft)
                com.zoho.desk.asap.common.R.string.DeskPortal_Toastmsg_draft_update_success
            else R.string.DeskPortal_MyTicket_Toastmsg_draft_added_success)
        } else {
            // A reply that is not a draft shows the binder's own success message. Sending an
            // existing draft shows the common "reply added" text. Both cases use the
            // TICKETS_REPLY_ADD event.
            if (!binder.isDraft) {
                event = ZDPEvents.EventName.TICKETS_REPLY_ADD
                successMsg = binder.successToastMsg
            } else {
                event = ZDPEvents.EventName.TICKETS_REPLY_ADD
                successMsg = binder.deskCommonUtil.getString(binder.context, com.zoho.desk.asap.common.R.string.DeskPortal_Toastmsg_reply_added_success)
            }
        }
        binder.uiHandler?.showToast(successMsg!!)
        binder.triggerAnEvent(event, ZDPEvents.EventScreen.TICKET_CONVERSATION)
        binder.setResultAndFinishForm(binder.getResultBundle(ticketThread))

    }

}
