/*
 * Removes a deleted comment from the conversation screen. It drops the comment from the
 * conversation map and removes the current conversation item from the list and the UI. It then
 * records a delete event and shows a success toast.
 */
package com.zoho.desk.asap.asap_tickets.databinders

import com.zoho.desk.asap.asap_tickets.entities.TicketCommentEntity
import com.zoho.desk.asap.common.R
import com.zoho.desk.asap.common.utils.ZDPEvents

class CommentDeleteAction(private val binder: TicketConversationBinder, private val comment : TicketCommentEntity) : () -> Unit{
    override fun invoke() {
        binder.conversationMap.remove(comment.id)
        binder.currentConversationData?.let { currentConversationData ->
            binder.currentListData.removeAll(binder.currentListData.filter { it.uniqueId == currentConversationData.uniqueId })
            binder.uiHandler?.removeData(currentConversationData)
            // Lowers the paging start index by one because one loaded item is gone, for example
            // from 11 to 10.
            binder.setFromIdx(binder.getFromIdx() - 1)
        }
        // When no conversations remain, paging restarts at 1 and the whole list is refreshed.
        if(binder.conversationMap.isEmpty()) {
            binder.setFromIdx(1)
            binder.uiHandler?.refresh()
        }
        binder.triggerAnEvent(ZDPEvents.EventName.TICKETS_COMMENT_DELETE, ZDPEvents.EventScreen.TICKET_CONVERSATION)
        binder.uiHandler?.showToast(binder.deskCommonUtil.getString(binder.context, R.string.DeskPortal_Toastmsg_comment_delete_success))
    }
}
