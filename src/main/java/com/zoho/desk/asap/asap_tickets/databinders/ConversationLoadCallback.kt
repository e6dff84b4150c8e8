/*
 * Turns one loaded batch of ticket conversations into list rows for TicketConversationBinder. It
 * records the load-more flag, advances the binder's fromIdx paging offset, registers each thread
 * and comment in conversationMap and marks the first thread shown. Threads become threadHolder
 * rows and comments become commentHolder rows; items of any other type or class are skipped. A
 * non-empty batch goes to currentListData and onSuccess. An empty one sets the no-conversation
 * error resources and goes through checkDataAndInvokeOnFail.
 */
package com.zoho.desk.asap.asap_tickets.databinders

import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.asap_tickets.R
import com.zoho.desk.asap.asap_tickets.entities.TicketCommentEntity
import com.zoho.desk.asap.asap_tickets.entities.TicketThreadEntity
import com.zoho.desk.asap.asap_tickets.entities.TicketConversation2
import com.zoho.desk.asap.asap_tickets.utils.DeskTicketsManager
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants

internal class ConversationLoadCallback(
    private val binder: TicketConversationBinder,
    private val onSuccess: (ArrayList<ZPlatformContentPatternData>) -> Unit,
    private val onFail: (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit
) : (List<TicketConversation2>, Boolean, Boolean) -> Unit {

    override fun invoke(
        conversationList: List<TicketConversation2>,
        loadMoreAvailable: Boolean,
        conversationCleared: Boolean
    ) {
        binder.isLoadMoreAvailable = loadMoreAvailable
        val updatedMergedList = ArrayList<ZPlatformContentPatternData>()

        // Checked before fromIdx is advanced, so only the batch starting at offset 1 gets a
        // leading resolutionHolder row, and only when ticketRes is set.
        if (binder.fromIdx == 1 && binder.ticketRes != null) {
            updatedMergedList.add(
                ZPlatformContentPatternData(
                    binder.ticketId, binder.ticketRes, "resolutionHolder", null
                )
            )
        }
        if (!conversationCleared) {
            // Moves the offset by one page of 20, for example from 1 to 21; a cleared conversation
            // keeps the offset.
            binder.fromIdx += 20
        }
        conversationList.forEach {
            val contentData = when (it.type) {
                "thread" -> {
                    val threadData = it as? TicketThreadEntity ?: return@forEach
                    // Feedback threads are skipped only when the configuration disallows happiness threads
                    if (threadData.channel == "FEEDBACK" && DeskTicketsManager.getInstance().ticketConfiguration != null) {
                        val ticketConfiguration = DeskTicketsManager.getInstance().ticketConfiguration
                        if (ticketConfiguration == null || !ticketConfiguration.isHappinessThreadAllowed) return@forEach
                    }
                    val conversationData = ZPlatformContentPatternData(
                        threadData.id, threadData
                    )
                    conversationData.patternKey = "threadHolder"
                    // Only the first thread seen while firstThreadSet is false, and not in a
                    // cleared batch, becomes the first thread; its row is kept in firstThreadData.
                    if (!binder.firstThreadSet && !conversationCleared) {
                        binder.setFirstThread(threadData, null)
                        binder.firstThreadData = conversationData
                    }
                    // Keyed by id, so a repeated id replaces the earlier entry.
                    binder.conversationMap[threadData.id] = threadData
                    conversationData
                }
                "comment" -> {
                    val comment = it as? TicketCommentEntity ?: return@forEach
                    binder.conversationMap[comment.id] = comment
                    val conversationData = ZPlatformContentPatternData(
                        comment.id, comment
                    )
                    conversationData.patternKey = "commentHolder"
                    conversationData
                }
                else -> return@forEach
            }
            updatedMergedList.add(contentData)
        }
        if (updatedMergedList.isNotEmpty()) {
            // Without conversationCleared, the old rows are dropped and currentListData holds only
            // this batch; with it, the batch is appended.
            if (!conversationCleared) {
                binder.currentListData.clear()
            }
            binder.currentListData.addAll(updatedMergedList)
            onSuccess(updatedMergedList)
        } else {
            binder.noDataErrorImg =
                com.zoho.desk.asap.common.R.drawable.zdp_ic_no_comments
            binder.noDataErrorImgDark =
                com.zoho.desk.asap.common.R.drawable.zdp_ic_no_comments_night
            binder.noDataErrorHeaderRes =
                R.string.DeskPortal_errormsg_no_conversation_header
            binder.noDataErrorDescRes = binder.deskCommonUtil.getString(
                binder.context,
                R.string.DeskPortal_errormsg_no_conversation_desc
            )
            // onSuccess gets the empty list before the failure check runs with error code 104.
            onSuccess(updatedMergedList)
            binder.checkDataAndInvokeOnFail(
                onFail, ZDPortalException(
                    104,
                    "No data"
                )
            )
        }
    }
}
