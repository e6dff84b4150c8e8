/*
 * Handles a saved comment. It shows the owner's success toast, fires an add event when eventType
 * is 0 and an update event otherwise, then finishes the form with a result bundle built from the
 * comment.
 */
package com.zoho.desk.asap.asap_tickets.databinders

import com.zoho.desk.asap.asap_tickets.entities.TicketCommentEntity
import com.zoho.desk.asap.common.utils.ZDPEvents

class CommentSavedLambda(private val owner: TicketReplyBinder) : (TicketCommentEntity) -> Unit {
    override fun invoke(comment: TicketCommentEntity) {
        with(owner) {
            uiHandler?.showToast(successToastMsg)
            triggerAnEvent(if (eventType == 0) ZDPEvents.EventName.TICKETS_COMMENT_ADD else ZDPEvents.EventName.TICKETS_COMMENT_UPDATE,ZDPEvents.EventScreen.TICKET_CONVERSATION)
            setResultAndFinishForm(getResultBundle(comment))
        }
    }
}
