/*
 * Handles a successfully submitted or updated ticket: it shows a success toast when a UI handler
 * exists and fires the matching submit or edit event with the ticket number. A new ticket is then
 * reported to createTicketCallback and the binders, while an edit returns the updated ticket as
 * JSON and finishes the form.
 */
package com.zoho.desk.asap.asap_tickets.databinders

import android.os.Bundle

import com.zoho.desk.asap.api.response.Ticket
import com.zoho.desk.asap.asap_tickets.R
import com.zoho.desk.asap.common.utils.ZDPEvents

internal class TicketSubmitCallback(val binder: AddEditTicketBinder) : (Ticket) -> Unit {
    override fun invoke(res: Ticket) {
        if (binder.uiHandler != null) {
            val toastMsg = binder.deskCommonUtil.getString(binder.context, if (binder.isTicketEdit) R.string.DeskPortal_Submitticket_update_success_msg else R.string.DeskPortal_Submitticket_success_msg)
            binder.uiHandler!!.showToast(toastMsg)
        }

        binder.triggerAnEvent( if (binder.isTicketEdit) ZDPEvents.EventName.TICKETS_EDIT_TICKET else ZDPEvents.EventName.TICKETS_SUBMIT_TICKET ,
            ZDPEvents.EventScreen.TICKET_EDITOR,null, res.ticketNumber)
        if (!binder.isTicketEdit) {
            binder.ticketUtil.createTicketCallback?.onTicketCreated(res)
            // Passes true when the user is signed out; only signed-in users are taken to the new
            // ticket's details.
            binder.setResultToBinders(!binder.prefUtil.isUserSignedIn)
            if (binder.prefUtil.isUserSignedIn) {
                binder.navigateToTicketDetails(res)
            }
        }
        else {
            val bundle = Bundle()
            bundle.putString("ticketDetails", binder.gson.toJson(res))
            binder.setResultAndFinishForm(bundle)

        }
    }
}
