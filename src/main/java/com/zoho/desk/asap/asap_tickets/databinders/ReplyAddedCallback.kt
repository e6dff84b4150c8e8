/*
 * Handles a reply that was posted successfully. It shows a success toast, fires the reply-added
 * event and removes the current conversation entry. It then tells the parent screen the ticket is
 * not closed and inserts the new thread row near the top. The local list and the UI handler are
 * changed in the same order so that their positions match.
 */
package com.zoho.desk.asap.asap_tickets.databinders

import android.os.Bundle
import com.zoho.desk.asap.asap_tickets.entities.TicketThreadEntity
import com.zoho.desk.asap.common.utils.ZDPEvents
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData

class ReplyAddedCallback(val binder : TicketConversationBinder) : (TicketThreadEntity) -> Unit {
    override fun invoke(thread: TicketThreadEntity) {
        binder.uiHandler?.showToast(
            binder.deskCommonUtil.getString(
                binder.context,
                com.zoho.desk.asap.common.R.string.DeskPortal_Toastmsg_reply_added_success
            )
        )
        binder.triggerAnEvent(
            ZDPEvents.EventName.TICKETS_REPLY_ADD,
            ZDPEvents.EventScreen.TICKET_CONVERSATION
        )
        // The fallback to threadViewDataMap runs only when currentConversationData is null.
        // Removal compares uniqueId, so every copy of that entry leaves the list.
        val tempData = binder.currentConversationData
        // remove the current conversation entry; without a UI handler fall back to the thread's entry
        tempData?.let {
            binder.currentListData.removeAll(binder.currentListData.filter { data ->
                data.uniqueId == tempData.uniqueId
            }.toSet())
            binder.uiHandler?.removeData(tempData)
        } ?: binder.threadViewDataMap[thread.id]?.run {
            // remove the entry shown for this thread
            binder.currentListData.removeAll(binder.currentListData.filter { data ->
                data.uniqueId == this.uniqueId
            }.toSet())
            binder.uiHandler?.removeData(this)
        }
        // report to parent that the ticket is not closed
        binder.navHandler?.setParentResult(
            "isClosed",
            Bundle().apply {
                putBoolean("isClosed", false)
            })
        //add reply

        val replyIndex = if (binder.ticketRes == null) 0 else 1
        val threadData = ZPlatformContentPatternData(thread.id, thread, "threadHolder")

        binder.currentListData.add(replyIndex, threadData)
        binder.uiHandler?.insertData(threadData, replyIndex)
        binder.setFirstThread(thread, threadData)
    }
}
